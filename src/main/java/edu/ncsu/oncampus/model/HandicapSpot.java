/*
 * Holds a campus name, a location label and latitude/longitude coordinates, all set by the
 * constructor and left public.
 */
package edu.ncsu.oncampus.model;

public class HandicapSpot
{
  public double latitude, longitude;
  public String location, campus;

  public HandicapSpot(String campus, String location, double lat, double lon)
  {
    this.campus = campus;
    this.location = location;
    this.latitude = lat;
    this.longitude = lon;
  }
}
