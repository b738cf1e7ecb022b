/*
 * Models one calendar event: raw string fields hold the event data, and startDate and endDate are
 * parsed from calendarStart and calendarEnd with an ISO 8601 pattern. The full constructor parses
 * both at once. After the no-arg constructor, setStartDate and setEndDate must be called before
 * getDateRange, writeStartTime or compareTo, since all of these read the parsed Calendars.
 * getDateRange builds a long readable range, while writeStartTime uses the shared dateToString
 * helper for a short time. Events sort by their start moment.
 */
package edu.ncsu.oncampus.model;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarObject implements Comparable<CalendarObject>{

    public String address;
    public boolean calendarAll_day;
    public String description;
    public String calendarStart;
    public String calendarEnd;
    public String url;
    public Double lat;
    public String location_name;
    public Double lon;
    public String photo_url;
    public String room_number;
    public String title;
    public Number eventID;

    public Calendar startDate;
    public Calendar endDate;

    /**
     * Short month names indexed by Calendar.MONTH, which is zero-based, so index 0 is January.
     */
    private static String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug",
            "Sept", "Oct", "Nov", "Dec" };
    private String[] longMonthNames = {"January", "February",
            "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};
    /**
     * Year-month-day, a literal T, 24-hour time, then an ISO 8601 zone offset; strings in any
     * other shape fail to parse.
     */
    private final String pattern = "yyyy-MM-dd'T'HH:mm:ssX";
    private final String dayNames[] = {"Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};

    public CalendarObject()
    {

    }

    public CalendarObject(String address, boolean calendarAll_day,
			String description, String calendarStart, String calendarEnd, String url,
			Double lat, String location_name, Double lon, String photo_url,
			String room_number, String title, Number eventID) {
        // Set everything
        this.address = address;
        this.calendarAll_day = calendarAll_day;
        this.description = description;
        this.calendarStart = calendarStart;
        this.calendarEnd = calendarEnd;
        this.url = url;
        this.lat = lat;
        this.location_name = location_name;
        this.lon = lon;
        this.photo_url = photo_url;
        this.room_number = room_number;
        this.title = title;
        this.eventID = eventID;

        // Dates are parsed once from the strings here. Changing calendarStart or calendarEnd later
        // has no effect until the setters are called again.
        setStartDate();
        setEndDate();
	}

    private static String dateToString(Calendar cal, boolean showDate, boolean showTime, boolean withYear) {
        String dateStr = "";
        String timeStr = "";

        // HOUR_OF_DAY is 0–23, so am/pm is decided before the value is folded to a 12-hour clock.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String ante = "";
        if (hour < 12)
            ante = "am";
        else
            ante = "pm";

        // With the check below, 14 becomes 2, and both 0 (midnight) and 12 (noon) become 12.
        hour = hour % 12;
        int month;
        int day;
        int year;
        if (hour == 0)
            hour = 12;

        if (showDate) {
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            // A true withYear picks the long form, for example "Mar 2, 2015 ".
            if (withYear) {
                year = cal.get(Calendar.YEAR);
                dateStr = CalendarObject.monthNames[month] + " " + day + ", " + year + " ";
            }
            else {
                dateStr = month + "/" + day + " ";
            }
        }

        if (showTime) {
            String minuteStr = "";
            // minuteStr starts empty, so this pads single-digit minutes: 5 gives "05" and 30 stays
            // "30"; 14:05 prints as "2:05pm".
            if ((minuteStr + minute).length() < 2)
                minuteStr += 0;
            timeStr = hour + ":" + minuteStr + minute + ante;
        }
        return dateStr + timeStr;
    }


    /**
     * Prints the start's weekday, long month, day and year, then a time span such as " from 2:30
     * PM to 4:00 PM". Only the end's time is shown, never its date.
     */
    public String getDateRange()
    {

        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the minus one when indexing
        // dayNames.
        String dayOfWeekStr = dayNames[dayOfWeek - 1];

        int month = startDate.get(Calendar.MONTH);
        String monthStr = this.longMonthNames[month];

        int day = startDate.get(Calendar.DAY_OF_MONTH);

        int year = startDate.get(Calendar.YEAR);

        // HOUR is 0–11 and AM_PM is separate, so noon and midnight both read 0 and are shown as
        // 12.
        int hour = startDate.get(Calendar.HOUR);
        String ante = "AM";
        if (startDate.get(Calendar.AM_PM) != Calendar.AM)
            ante = "PM";

        if (hour == 0)
            hour = 12;
        int minute = startDate.get(Calendar.MINUTE);

        String result = dayOfWeekStr + ", " + monthStr + " " + day + ", " + year;

        // A null endDate, from a missing or unreadable calendarEnd, switches the wording to
        // "starting at" and skips the end time.
        if (endDate != null) {
            result += " from ";
        }
        else {
            result += " starting at ";
        }

        result += hour + ":" + ((minute<10)? "0" + minute : minute) + " " +
                ante;

        if (endDate != null) {
            result += " to ";
            hour = endDate.get(Calendar.HOUR);
            ante = "AM";
            if (endDate.get(Calendar.AM_PM) != Calendar.AM)
                ante = "PM";

            if (hour == 0)
                hour = 12;
            minute = endDate.get(Calendar.MINUTE);

            result += hour + ":" + ((minute<10)? "0" + minute : minute) + " " +
                    ante;
        }
        return result;
    }

    public void setStartDate()
    {
        DateFormat iso8601DateFormat = new SimpleDateFormat(pattern, Locale.US);
        try {
            // getInstance holds the current time, so if parsing fails, startDate keeps that time
            // rather than becoming null.
            startDate = Calendar.getInstance();
            startDate.setTime(iso8601DateFormat.parse(calendarStart));
        } catch (ParseException e) {
            Log.e("parseDate", e.getMessage());
        }
    }

    /**
     * A null, empty or unreadable calendarEnd leaves endDate null, which makes getDateRange omit
     * the end time.
     */
    public void setEndDate()
    {
        if (calendarEnd != null && !calendarEnd.isEmpty()) {
            DateFormat iso8601DateFormat = new SimpleDateFormat(pattern, Locale.US);
            try {
                endDate = Calendar.getInstance();
                endDate.setTime(iso8601DateFormat.parse(calendarEnd));
            } catch (ParseException e) {
                Log.e("parseDate", e.getMessage());
                endDate = null;
            }
        }
        else
            endDate = null;
    }

    /**
     * Gives the start time only, for example "9:05am", with no date.
     */
    public String writeStartTime() {
        return dateToString(startDate, false, true, false);
    }

    /**
     * Orders events chronologically by start; both startDate values must be non-null.
     */
    @Override
    public int compareTo(CalendarObject another) {
        return this.startDate.compareTo(another.startDate);
    }
}
