/*
 * Groups menu items under one course name, rejects null items, and sorts the items in
 * MenuItemObject's natural order.
 */
package edu.ncsu.oncampus.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiningCourseObject implements Comparable<DiningCourseObject> {

    public String courseName;
    public List<MenuItemObject> menuItems;

    public DiningCourseObject(String courseName)
    {
        this.courseName = courseName;
        menuItems = new ArrayList<MenuItemObject>();
    }

    public void addItem(MenuItemObject menuItem)
    {
        if (menuItem == null)
            throw new IllegalArgumentException("Cannot add empty menu item to course");

        menuItems.add(menuItem);
    }

    @Override
    public int compareTo(DiningCourseObject another) {
        // Course names order ignoring case, so "salads" and "Salads" compare equal.
        return this.courseName.compareToIgnoreCase(another.courseName);
    }

    public void sortMenuItems()
    {
        // Sorting is not automatic; call this after the last addItem.
        Collections.sort(menuItems);
    }
}
