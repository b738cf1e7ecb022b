/*
 * Collects CoursesSubObject entries under one alpha key, starting from an empty mutable list.
 */
package edu.ncsu.oncampus.model;

import java.util.ArrayList;
import java.util.List;

public class CoursesAlphaObject {

    public String alpha;
    public List<CoursesSubObject> coursesList;

    public CoursesAlphaObject(String alpha)
    {
        this.alpha = alpha;
        coursesList = new ArrayList<CoursesSubObject>();
    }
}
