package edu.ncsu.oncampus.model;

public class ParkingObject
{
  public double lat, lon;
  public String location, campus;

  /**
   * Coordinates are stored as given, with no range check.
   */
  public ParkingObject(String campus, String location, double lat, double lon)
  {
    this.campus = campus;
    this.location = location;
    this.lat = lat;
    this.lon = lon;
  }
}
