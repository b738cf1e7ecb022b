/*
 * Pairs two strings, first and last, that bound a range.
 */
package edu.ncsu.oncampus.model;

public class DateObject {
    public String first;
    public String last;
}
