/*
 * Maps keys to CoursesSubObject arrays, and also holds the same data grouped per alpha.
 */
package edu.ncsu.oncampus.model;

import java.util.HashMap;
import java.util.List;

public class CoursesObject extends HashMap<String,CoursesSubObject[]>
{
    public List<CoursesAlphaObject> coursesListByAlpha;

    public static boolean isHeader()
    {
        return false;
    }
}
