/*
 * Enumerates the four grouping modes a DiningGroupOption can select.
 */
package edu.ncsu.oncampus.model;

public enum DiningGroupOptionType {
    ALL,
    BUILDING,
    TYPE,
    OPEN
}
