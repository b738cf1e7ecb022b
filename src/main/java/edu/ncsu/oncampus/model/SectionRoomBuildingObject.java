/*
 * Holds a building's name, abbreviation and street, used when labelling section rooms.
 */
package edu.ncsu.oncampus.model;

public class SectionRoomBuildingObject
{
  public String name;
  public String abbreviation;
  public String street;
}
