/*
 * Describes one housing entry; toString returns only the name, so string conversion shows just
 * that.
 */
package edu.ncsu.oncampus.model;

public class HousingObject {
	
	public String name;
	public String serviceDesk;
	public String mailAddress;
	public String visitHours;
	public int id;
	
	@Override
	public String toString() {
		return this.name;
	}
}
