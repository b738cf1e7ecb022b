/*
 * Models one dining location: identity and status from the constructor, today's and tomorrow's
 * hours from addHours, and building details resolved from two bundled raw JSON resources.
 * mapBuilding looks up the location's map building id by locationKey and passes it to getBuilding,
 * which finds that building and copies its coordinates, address, abbreviation, name and number
 * into this object. Both lookups report failure by returning text rather than throwing. Locations
 * order case-insensitively by name, whether sorted naturally or through the Comparator interface.
 */
package edu.ncsu.oncampus.model;

import android.content.Context;

import com.google.gson.Gson;

import edu.ncsu.oncampus.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;

import org.json.JSONObject;

public class LocationObject implements Comparator<LocationObject>,Comparable<LocationObject>  {
    
	public LocationHoursObject today, tomorrow;
    public String bldgId, locationKey, displayStatus, locationId, locationType, name, abbreviation,
            address, description, display_name, number; 
    /**
     * Hold the raw text last read from the two resources; each lookup overwrites them.
     */
    String json = "", json2 = "";
    public boolean hasMenu;
    public Double latitude, longitude;
    public int id;

    public LocationObject(String bldgId, String displayStatus, boolean hasMenu, String locationId, String locationKey, String locationType, String name)
    {
        this.bldgId = bldgId;
        this.displayStatus = displayStatus;
        this.hasMenu = hasMenu;
        this.locationId = locationId;
        this.locationKey = locationKey;
        this.locationType = locationType;
        this.name = name;
    }

    public void addHours(LocationHoursObject todayRH, LocationHoursObject tomorrowRH) {
    	System.out.println("Adding the hours in the LocationObject.java class");
        today = todayRH;
        tomorrow = tomorrowRH;
    }
    
    /**
     * Returns "" when the location is disabled, has no hours for today, or is closed today;
     * otherwise it returns the joined intervals. displayStatus must be non-null because equals is
     * called on it.
     */
    public String writeTodaysHours()
    {
    	if (displayStatus.equals("disabled"))
    		return "";
        else if (today == null)
            return "";
        else if (today.closed)
            return "";
        else
            return today.toString();
    }

    public String writeTomorrowsHours()
    {   
    	if (displayStatus.equals("disabled"))
    		return "";
        else if (tomorrow == null)
            return "";
        else if (tomorrow.closed)
            return "";
        else
            return tomorrow.toString();
    }

    /**
     * Reads diningmaplist into one string (lines joined without separators, which JSON tolerates)
     * and parses it as an object keyed by locationKey. A missing key, a read failure or any
     * failure inside getBuilding surfaces as the exception's toString text in the return value.
     */
    public String mapBuilding(Context context){ 
    	//get map building id for locationKey of current class
    		try(BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.diningmaplist)))){
        	 StringBuilder sb = new StringBuilder();
        	 String line;
      while ((line = reader.readLine()) != null) {
      sb.append(line);
      }
      
        	 json = sb.toString();
        	 JSONObject jo = new JSONObject(json);
        	//look up the building based off the key from location
        	 return getBuilding(context, jo.getString(locationKey));
    		}catch(Exception e){
    			return e.toString();
    		}
        
       }
    
  /**
   * Parses buildinglist as an array of BuildingObject through Gson, which fills fields by name,
   * and scans for a building whose facilities_id equals mapBuildingId. On a match it copies that
   * building's details into this object and returns its name. It returns "Not Found" when no
   * building matches, or the exception's text on failure.
   */
  public String getBuilding(Context context, String mapBuildingId){
	try(BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.buildinglist)))){ 
   	 StringBuilder sb = new StringBuilder();
   	 String line;
 while ((line = reader.readLine()) != null) {
 sb.append(line);
 }
 
   	 json2 = sb.toString();
   	 Gson gson = new Gson();
   	BuildingObject[] buildingObjects = gson.fromJson(json2, BuildingObject[].class);
  
   	 boolean found = false;
   	 for( BuildingObject theObject : buildingObjects){
   		// For locationKey "pcjeb2", a matching id counts only if the building is also abbreviated
   		// "EB2", so another building sharing that id is skipped.
   		if ((theObject.facilities_id.compareTo(mapBuildingId) == 0)){
   			if ((locationKey.compareTo("pcjeb2") == 0) && (theObject.abbreviation.compareTo("EB2") != 0))
  	   		{found = false;}
   			else{found =true;}
   			  		  		
  	   		}else{found =false;} 
   		if (found == true){
   			latitude = theObject.lat;
   			longitude = theObject.lng;
   			address = theObject.address;
   			abbreviation = theObject.abbreviation;
   			display_name = theObject.name;
   			number = theObject.facilities_id;
   			break;
   			}else{
   				// Each non-matching building resets display_name, so it stays "Not Found" unless a
   				// later match overwrites it and breaks out. An empty array leaves display_name
   				// unchanged.
   				display_name = "Not Found";
   				
 		   	 }
   	}  
   	
	}catch(Exception e){
		return e.toString();
	}
	return display_name;
   		   
      }

    @Override
    public String toString()
    {
    	return ("id: " + id + '\n' +
    	        "name: " + name + '\n' +
    	        "description: " + description + '\n' + 
    			"locationType: " + locationType + '\n' + 
    	        "bldgId: " + bldgId + '\n' + 
    			"locationKey: " + locationKey + '\n' + 
    	        "number: " + number + '\n' + 
    			"hasMenu: " + hasMenu + '\n' + 
    	        "latitude: " + latitude + '\n' + 
    			"longitude: " + longitude + '\n' + 
    	        "address: " + address + '\n' + 
    			"abbreviation: " + abbreviation + '\n'+	
    			"display_name: " + display_name + '\n' +
    			"displayStatus: " + displayStatus + '\n' + 
    			"today: " + today + '\n' + 
    	        "tomorrow: " + tomorrow + '\n' +
    	        "locationId: " + locationId);
            
    }

    @Override
    public int compareTo(LocationObject another) {
        // Lowercasing both names makes "cafe" and "Cafe" compare equal; name must be non-null.
        return name.toLowerCase().compareTo(another.name.toLowerCase());
    }

    @Override
    public int compare(LocationObject lhs, LocationObject rhs) {
        return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
    }

    /**
     * With no hours loaded for today, the location counts as open.
     */
    public boolean isClosed()
    {
        if (today != null)
            return today.closed;
        return false;
    }
}
