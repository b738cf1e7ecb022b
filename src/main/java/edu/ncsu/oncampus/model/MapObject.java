/*
 * Holds one map building's names, postal fields, coordinates and map label. The full constructor
 * sets every field, and the empty one leaves them at defaults for filling one by one.
 */
package edu.ncsu.oncampus.model;

public class MapObject {
	
	public String facilitiesID;
	public String abbreviation;
	public String city;
	public String state;
	/**
	 * Stored as an int, so leading zeros are lost: 02139 becomes 2139.
	 */
	public int zip;
	public String displayName;
	public String fullName;
	public String streetName;
	public double latitude;
	public double longitude;
	public String mapLabel;
    public MapObject (String facilitiesID, String abbreviation, String city, String state, int zip, String displayName, String fullName,
                      String streetName, double latitude, double longitude, String mapLabel)
    {
        this.facilitiesID = facilitiesID;
        this.abbreviation = abbreviation;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.displayName = displayName;
        this.fullName = fullName;
        this.streetName = streetName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.mapLabel = mapLabel;
    }

    /**
     * Leaves strings null, zip 0 and coordinates 0.0 until they are assigned.
     */
    public MapObject() {

    }
}
