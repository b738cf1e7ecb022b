package edu.ncsu.oncampus.model;

/**
 * Object holding the start and end times for a day on the schedule
 */
public class ScheduleObject
{
  /**
   * The start and end times are kept as unparsed strings.
   */
  public String start;
  public String end;
}
