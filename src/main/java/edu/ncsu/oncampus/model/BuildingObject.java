/*
 * Holds one campus building's names, address, facility id, street and coordinates; both
 * constructors assign the same fields.
 */
package edu.ncsu.oncampus.model;

public class BuildingObject {

	public String address, abbreviation, name, display_name, facilities_id, street_name;
	public double lat, lng;

    public BuildingObject(String name, String abbreviation, String address, String dis_name, double latitude, double longitude,
                          String facilities_id, String street_name) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.address = address;
        display_name = dis_name;
        lat = latitude;
        lng = longitude;
        this.facilities_id = facilities_id;
        this.street_name = street_name;
    }

    /**
     * Overload for long coordinates, which widen to double on assignment, so only whole degrees
     * reach lat and lng here, for example 35 becomes 35.0.
     */
    public BuildingObject(String name, String abbreviation, String address, String dis_name, long latitude, long longitude,
                          String facilities_id, String street_name) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.address = address;
        display_name = dis_name;
        lat = latitude;
        lng = longitude;
        this.facilities_id = facilities_id;
        this.street_name = street_name;
    }
}
