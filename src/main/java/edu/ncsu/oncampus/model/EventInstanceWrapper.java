/*
 * Wraps a single EventInstance in one field named event_instance.
 */
package edu.ncsu.oncampus.model;

public class EventInstanceWrapper {
    public EventInstance event_instance;
}
