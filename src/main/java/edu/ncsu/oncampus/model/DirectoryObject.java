/*
 * Holds a directory entry with contact fields, flags for whether the person is an employee or
 * student, and nested student and employee details that join departments for display.
 */
package edu.ncsu.oncampus.model;

public class DirectoryObject {

    public String email, uid, displayDescription, displayName;
    public boolean isEmployee = false;
    public boolean isStudent = false;
    /**
     * Both nested objects are created eagerly, so they are never null even when the matching flag
     * is false.
     */
    public DirectoryStudentObject student = new DirectoryStudentObject();
    public DirectoryEmployeeObject employee = new DirectoryEmployeeObject();

    public class DirectoryStudentObject
    {
        public String[] departments;
        public String phone, title;

        public DirectoryStudentObject()
        {
        }

        public DirectoryStudentObject(String[] departments, String title)
        {
            this.departments = departments;
            this.title = title;
        }

        /**
         * Joins departments with ", ": {"A", "B"} gives "A, B". departments must be non-null and
         * non-empty, or departments[0] throws.
         */
        public String getDeptString()
        {
            String result = departments[0];
            for (int i = 1; i < departments.length; i++)
                result += ", " + departments[i];
            return result;
        }
    }

    public class DirectoryEmployeeObject
    {
        public String[] departments;
        public String address, phone, title;

        public String getDeptString()
        {
            String result = departments[0];
            for (int i = 1; i < departments.length; i++)
                result += ", " + departments[i];
            return result;
        }
    }
}
