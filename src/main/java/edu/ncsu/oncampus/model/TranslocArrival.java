/*
 * Pairs a route ID with an arrival time string and can render that time in 12-hour AM/PM form.
 */
package edu.ncsu.oncampus.model;

import java.util.Scanner;

/**
 * Holds arrival item elements
 */
public class TranslocArrival {

    private String routeID;
    /**
     * writeTime reads this value as text whose first two ":"-separated parts are integers.
     */
    private String arrivalTime;

    public TranslocArrival(String routeID, String arrivalTime) {
        super();
        this.routeID = routeID;
        this.arrivalTime = arrivalTime;
    }

    public String getRouteID() {return routeID;}

    public void setRouteID(String routeID) {this.routeID = routeID;}

    public String getArrivalTime() {return arrivalTime;}

    public void setArrivalTime(String arrivalTime) {this.arrivalTime = arrivalTime;}

    /**
     * Returns the arrival time as a String in hr:mm am/pm format
     * @return String for the arrival time
     */
    public String writeTime()
    {
        // Reads hours and minutes as the first two ":"-separated integers and ignores anything
        // after them. A non-numeric part makes nextInt throw.
        Scanner s = new Scanner(arrivalTime);
        s.useDelimiter(":");
        int hr = s.nextInt();
        int min = s.nextInt();
        String minutes = min + "";

        // Pads single-digit minutes, so 5 becomes "05".
        if (min < 10)
        {
            minutes = "0" + min;
        }

        s.close();

        String amPM = "AM";
        if (hr > 11)
        {
            amPM = "PM";
        }
        // Maps hours 0-23 onto 1-12: "13:05" gives 1:05 PM, "00:30" gives 12:30 AM, and "12:00"
        // gives 12:00 PM.
        hr = hr % 12;

        if (hr == 0)
        {
            hr = 12;
        }

        return hr + ":" + minutes + " " + amPM;
    }
}
