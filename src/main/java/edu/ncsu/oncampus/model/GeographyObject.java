/*
 * Holds a postal address and coordinates, with every value, latitude and longitude included,
 * stored as a string.
 */
package edu.ncsu.oncampus.model;

public class GeographyObject {
    public String street;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String latitude;
    public String longitude;
}
