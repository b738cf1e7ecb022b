/*
 * Wraps a single CalendarObject in one field named event.
 */
package edu.ncsu.oncampus.model;

public class EventObject {
    public CalendarObject event;
}
