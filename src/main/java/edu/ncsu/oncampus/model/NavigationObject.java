/*
 * Maps string keys to CoursesSubObject arrays, and carries a label plus two int IDs.
 */
package edu.ncsu.oncampus.model;

import java.util.HashMap;

public class NavigationObject extends HashMap<String, CoursesSubObject[]> {
    public String str;
    public int imageId;
    public int activityId;
}
