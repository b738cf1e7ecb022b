/*
 * Sorts menu items into five meal lists by each item's meal string; all lists start empty so
 * callers can append without null checks.
 */
package edu.ncsu.oncampus.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DiningMenuObject {
    public List<MenuItemObject> breakfast;
    public List<MenuItemObject> lunch;
    public List<MenuItemObject> dinner;
    public List<MenuItemObject> brunch;
    public List<MenuItemObject> nightowl;

    public DiningMenuObject()
    {
        breakfast = new ArrayList<MenuItemObject>();
        lunch = new ArrayList<MenuItemObject>();
        dinner = new ArrayList<MenuItemObject>();
        brunch = new ArrayList<MenuItemObject>();
        nightowl = new ArrayList<MenuItemObject>();
    }

    public void addMenuItem(MenuItemObject menuItem)
    {
        // Matching is exact and case-sensitive: "Lunch" falls through to the log branch and the
        // item is dropped. A null meal throws NullPointerException, since equals is called on it.
        if (menuItem.meal.equals("BREAKFAST"))
            breakfast.add(menuItem);
        else if (menuItem.meal.equals("LUNCH"))
            lunch.add(menuItem);
        else if (menuItem.meal.equals("DINNER"))
            dinner.add(menuItem);
        else if (menuItem.meal.equals("BRUNCH"))
            brunch.add(menuItem);
        else if (menuItem.meal.equals("NIGHTOWL"))
            nightowl.add(menuItem);
        else
            Log.e("AddMenuItem", "Could not add menu item " + menuItem.itemName + ", meal: " + menuItem.meal);
    }
}
