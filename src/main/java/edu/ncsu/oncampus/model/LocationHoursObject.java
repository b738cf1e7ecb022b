/*
 * Holds one location's open or closed flag and date for a single day, plus up to four open–close
 * time pairs. The short constructor starts with no intervals, the long one sets all four, and
 * toString joins the pairs for display.
 */
package edu.ncsu.oncampus.model;

public class LocationHoursObject {

	public boolean closed;
	/**
	 * Pairs run from start0/end0 to start3/end3; unused pairs stay null.
	 */
	public String date, locId, locationKey, start0, end0, start1, end1, start2, end2, start3, end3;
	
	public LocationHoursObject(boolean closed, String date, String locId, String locKey)
	{
		this.closed = closed;
		this.date = date;
		this.locId = locId;
		this.locationKey = locKey;
		start0 = null;
		end0 = null;
		start1 = null;
		end1 = null;
		start2 = null;
		end2 = null;
		start3 = null;
		end3 = null;
	}
	
	public LocationHoursObject(boolean closed, String date, String locId, String locKey, String start0, String end0, String start1, String end1,
							String start2, String end2, String start3, String end3)
	{
		this.closed = closed;
		this.date = date;
		this.locId = locId;
		this.locationKey = locKey;
		this.start0 = start0;
		this.end0 = end0;
		this.start1 = start1;
		this.end1 = end1;
		this.start2 = start2;
		this.end2 = end2;
		this.start3 = start3;
		this.end3 = end3;
	}
	
	@Override
	public String toString()
	{
		String result = "";	
		// The first pair is always printed, even when null; each later pair appears only when both
		// ends are set, for example "7:00 - 10:00, 11:00 - 14:00".
		result += start0 + " - " + end0;
		if (start1 != null && end1 != null)
			result += ", " + start1 + " - " + end1;
		if (start2 != null && end2 != null)
				result += ", " + start2 + " - " + end2;
		if (start3 != null && end3 != null)
			result += ", " + start3 + " - " + end3;
					
		return result;
	}
}
