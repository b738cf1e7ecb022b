package edu.ncsu.oncampus.model;

import java.util.List;

/**
 * Container class for a list of events and a date range.
 */
public class CalendarDatabase {
    /**
     * Holds java.util.EventObject, not this package's EventObject, because the type is fully
     * qualified.
     */
    public List<java.util.EventObject> events;
    /**
     * Date range that goes with the events list.
     */
    public DateObject date;
}
