package edu.ncsu.oncampus.model;

/**
 * Used to encapsulate an option used to group listed
 * dining locations.
 *
 * The available options are:
 * ALL - group all locations together
 * BUILDING - group locations by building
 * TYPE - group locations by type
 * OPEN - group locations open and closed status
 */
public class DiningGroupOption {
    /**
     * Grouping choice: displayName is the label, and type with value select the grouping.
     */
    public String displayName;
    public DiningGroupOptionType type;
    public String value;

    public DiningGroupOption(String displayName, DiningGroupOptionType type, String value)
    {
        this.displayName = displayName;
        this.type = type;
        this.value = value;
    }
}
