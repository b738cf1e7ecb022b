/*
 * Holds one course section's catalog data as public fields, with nested room and instructor
 * holders. It turns raw times, dates and day codes into display strings. Times and dates are
 * stored as int seconds and formatted in UTC. Each write method returns "N/A" when its inputs are
 * unset.
 */
package edu.ncsu.oncampus.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SectionObject
{
  public String name;
  public String section;
  public String prefix_name;
  public String days;
  public String prefix;
  /**
   * Seconds that writeTimes shows as a UTC clock time; for example, 34200 gives 09:30 AM.
   */
  public int startTime;
  public String number;
  public String courseType;
  /**
   * Epoch seconds that writeDates shows in UTC as M/d/yy. A value of 0 here together with endDate
   * 0 means there are no dates.
   */
  public int startDate;
  public int endTime;
  public int endDate;
  public String courseID;
  public String grading;
  public int enrollmentCap;
  public String enrollmentStatus;
  public boolean noAssignedRoom;
  public int remainingSeats;
  public int remainingSpots;
  public String semester;
  public int roomID;
  public SectionRoomObject room;
  public SectionInstructorsObject[] instructors;
  public int waitlistCap;
  public String units;
  public String courseRequirements;
  public String academicRequirements;
  public String deptConsent;

  /**
   * This is a non-static inner class, so each instance needs an enclosing SectionObject.
   */
  public class SectionRoomObject
  {
    public String roomNumber;
    public SectionRoomBuildingObject building;

    /**
     * With no building it returns the bare room number. Otherwise it returns the abbreviation, the
     * number and the building name in parentheses, for example "ABC 101 (Name Hall)".
     */
    public String getRoomName()
    {
      if (building == null)
      {
        return roomNumber;
      }

      return building.abbreviation + " " + roomNumber + " (" + building.name + ")";
    }
  }

  public class SectionInstructorsObject
  {
    public String firstName;
    public String middleName;
    public String lastName;
    public String unityId;
  }

  public String writeTimes()
  {
    // Only the case where both values are zero yields N/A; if just one is 0, that side prints as
    // 12:00 AM.
    if (startTime == 0 && endTime == 0)
    {
      return "N/A";
    }
    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

    return formatter.format(new Date(startTime * 1000)) + " - " + formatter.format(new Date(endTime * 1000));
  }

  public String writeDates()
  {
    if (startDate == 0 && endDate == 0)
    {
      return "N/A";
    }

    SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy", Locale.US);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

    // The values are widened to long before multiplying by 1000; for example, 86400 prints as
    // 1/2/70.
    return formatter.format(new Date((Long.valueOf(startDate)) * 1000)) + " - " + formatter.format(new Date((Long.valueOf(endDate)) * 1000));
  }

  public String writeDays()
  {
    if (days == null || days.equals(""))
    {
      return "N/A";
    }
    StringBuilder builder = new StringBuilder();
    // count only decides whether a ", " separator goes first. "MWF" gives "Monday, Wednesday,
    // Friday", "TTh" gives "Tuesday, Thursday", and letters other than M, T, W, Th and F add
    // nothing.
    int count = 0;

    if (days.contains("M"))
    {
      builder.append("Monday");
      count++;
    }

    // "Th" is Thursday, so only a "T" outside it means Tuesday.
    if (days.replace("Th", "").contains("T"))
    {
      if (count > 0)
      {
        builder.append(", Tuesday");
      }
      else
      {
        builder.append("Tuesday");
      }
      count++;
    }

    if (days.contains("W"))
    {
      if (count > 0)
      {
        builder.append(", Wednesday");
      }
      else
      {
        builder.append("Wednesday");
      }
      count++;
    }

    if (days.contains("Th"))
    {
      if (count > 0)
      {
        builder.append(", Thursday");
      }
      else
      {
        builder.append("Thursday");
      }
      count++;
    }

    if (days.contains("F"))
    {
      if (count > 0)
      {
        builder.append(", Friday");
      }
      else
      {
        builder.append("Friday");
      }
    }

    return builder.toString();
  }
}
