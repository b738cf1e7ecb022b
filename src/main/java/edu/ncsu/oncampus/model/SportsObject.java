/*
 * Holds one game's schedule, venue and result fields as plain strings. The constructor presets the
 * home team and its logo.
 */
package edu.ncsu.oncampus.model;

/**
 * The object for a sports schedule entry
 */
public class SportsObject
{
    public String sport;
    public String date;
    public String time;
    public String facility;
    public String location;
    public String location_indicator;
    public String hometeam;
    public String hometeam_logo_url;
    public String opponent;
    public String opponent_logo_url;
    public String status;
    public String team_score;
    public String opponent_score;
    public String result;
    public String boxscore_link;
    public String recap_link;

    @Override
    public String toString()
    {
        // Prints only sport, date and time; all other fields are left out.
        return "SportsObject sport " + sport + " date " + date + " time " + time;
    }

    public SportsObject()
    {
        // Every new entry starts with this home side and logo; callers may overwrite both.
        hometeam = "Wolfpack";
        hometeam_logo_url = "http://www.gopack.com/images/logos/site/site.png";
    }
}
