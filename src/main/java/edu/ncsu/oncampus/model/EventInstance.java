/*
 * Holds one event occurrence's start and end strings, all-day flag and numeric stats.
 */
package edu.ncsu.oncampus.model;

public class EventInstance {
    public String start;
    public String end;
    public boolean all_day;
    public Double event_id;
    public Double ranking;
    public Double num_attending;
}
