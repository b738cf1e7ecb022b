/*
 * Holds one prefix and a fixed-size array of its courses, filled slot by slot through
 * addSpecificCourse. Each nested course copies the prefix and orders by numeric course number.
 */
package edu.ncsu.oncampus.model;

public class CoursesSubObject
{
    public String prefix, prefix_long;
    public CoursesSubCoursesObject[] courses;

    public CoursesSubObject(String prefix, String prefix_long, int coursesCount)
    {
        this.prefix = prefix;
        this.prefix_long = prefix_long;
        // Slots stay null until filled, so sorting or reading the array before every slot is set
        // can hit nulls.
        courses = new CoursesSubCoursesObject[coursesCount];
    }

    /**
     * index is the slot to fill and must be below coursesCount, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public void addSpecificCourse(String number, String name, int index)
    {
        courses[index] = new CoursesSubCoursesObject(number, name, prefix);
    }

    public class CoursesSubCoursesObject implements Comparable<CoursesSubCoursesObject>
    {
        public String number, name, prefix;

        public CoursesSubCoursesObject(String number, String name, String prefix)
        {
            this.number = number;
            this.name = name;
            this.prefix = prefix;
        }

        @Override
        public int compareTo(CoursesSubCoursesObject another) {
            // Numbers compare as integers, so "95" comes before "110" even though string order
            // would reverse them; a non-numeric number such as "495A" throws
            // NumberFormatException.
            int testA = Integer.parseInt(this.number);
            int testB = Integer.parseInt(another.number);
            if (testA < testB) {
                return -1;
            } else if (testA > testB) {
                return 1;
            }
            return 0;
        }

    }
}
