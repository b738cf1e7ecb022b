/*
 * Pairs a location-type key with its display label and offers two orderings: natural order by
 * label, and order by key when used as a Comparator.
 */
package edu.ncsu.oncampus.model;

import java.util.Comparator;

public class DiningLocationTypeObject implements Comparator<DiningLocationTypeObject>,
        Comparable<DiningLocationTypeObject> {

	public String key;
    public String label;

    public DiningLocationTypeObject(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public int compareTo(DiningLocationTypeObject another) {
        return this.label.compareTo(another.label);
    }

    @Override
    public int compare(DiningLocationTypeObject first, DiningLocationTypeObject second) {
        return first.key.compareTo(second.key);
    }
}
