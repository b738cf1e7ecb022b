/*
 * Holds one course's catalog fields and its sections. Each addCourseSection call appends a nested
 * section and re-sorts the whole list, so sections stay ordered by section string after every
 * insert. Each section formats its own times and meeting days for display.
 */
package edu.ncsu.oncampus.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CourseObject {

    public String semester;
    public String prefix, prefix_name, number, name, description;
    public List<CourseSectionObject> sections;

    public CourseObject(String prefix, String prefix_name, String number, String name, String description, int sectionCount)
    {
        this.prefix = prefix;
        this.prefix_name = prefix_name;
        this.number = number;
        this.name = name;
        this.description = description;
        // sectionCount only presizes the list; more sections can still be added.
        sections = new ArrayList<CourseObject.CourseSectionObject>(sectionCount);
    }
    /**
     * Sorting runs after each add, so n adds cost n sorts. The comparison is by string, so "10"
     * sorts before "2", and String.valueOf turns a null section into "null" instead of throwing.
     */
    public void addCourseSection(int courseID, String section, int startTime, int endTime, String days)
    {
        sections.add(new CourseSectionObject(courseID, section, startTime, endTime, days));
        Collections.sort(sections, new Comparator<CourseSectionObject>() {
				@Override
				public int compare(CourseSectionObject o1, CourseSectionObject o2) {
					return String.valueOf(o1.section).compareTo(String.valueOf(o2.section));
				}
        });
    }

    public class CourseSectionObject
    {
        public int courseID, startTime, endTime;
        public String section, days;

        public CourseSectionObject(int courseID, String section, int startTime, int endTime, String days)
        {
            this.courseID = courseID;
            this.section = section;
            this.startTime = startTime;
            this.endTime = endTime;
            this.days = days;
        }

        /**
         * startTime and endTime are seconds after midnight, formatted in UTC so no zone shift
         * applies: 36000 gives "10:00 AM". Zero for both yields an empty string.
         */
        public String writeTimes()
        {
            if (startTime == 0 && endTime == 0)
                return "";

            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(new Date(startTime*1000)) + " - " + dateFormat.format(new Date(endTime*1000));
        }

        /**
         * Days are letter codes; "Th" is stripped before looking for "T" so Thursday is not also
         * read as Tuesday. "MWF" gives "Monday, Wednesday, Friday", "TTh" gives "Tuesday,
         * Thursday", and count decides whether a comma goes first.
         */
        public String writeDays()
        {
            if (days == null || days.equals(""))
                return "N/A";

            StringBuilder string = new StringBuilder();
            int count = 0;
            if (days.contains("M")) {
                string.append("Monday");
                count++;
            }
            if (days.replace("Th", "").contains("T")) {
                if (count > 0)
                    string.append(", Tuesday");
                else
                    string.append("Tuesday");
                count++;
            }
            if (days.contains("W")) {
                if (count > 0)
                    string.append(", Wednesday");
                else
                    string.append("Wednesday");
                count++;
            }
            if (days.contains("Th")) {
                if (count > 0)
                    string.append(", Thursday");
                else
                    string.append("Thursday");
                count++;
            }
            if (days.contains("F")) {
                if (count > 0)
                    string.append(", Friday");
                else
                    string.append("Friday");
            }
            return string.toString();
        }
    }
}
