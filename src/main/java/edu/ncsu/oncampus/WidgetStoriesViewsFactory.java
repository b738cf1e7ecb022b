/*
 * Builds the rows of a home-screen collection widget that lists the user's favorite dining
 * locations with today's hours. When the framework calls onDataSetChanged, it downloads all
 * locations and all daily hours through MobileApi. It keeps only enabled, non-"other" locations
 * whose key is in the saved favorites set, then attaches today/tomorrow hour pairs to those
 * entries. getCount and getViewAt then read the shared favoriteLocations list and turn each entry
 * into a row with hours text, a thumbnail, an alternating background and a click fill-in intent
 * carrying the location as JSON, or one placeholder row when the list is empty.
 */
package edu.ncsu.oncampus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.gson.Gson;

import edu.ncsu.oncampus.model.LocationHoursObject;
import edu.ncsu.oncampus.model.LocationObject;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides widget views containing dining hours for user's favorite locations
 */

public class WidgetStoriesViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Filled only by parseDiningResults and read by getCount and getViewAt; it starts empty, so
     * the widget shows the placeholder row until the first successful refresh.
     */
    private List<LocationObject> favoriteLocations;
    private Context context;
    /**
     * Holds the favorites string set that isFavorite consults.
     */
    private SharedPreferences sharedPref;
    /**
     * Serializes a whole LocationObject, including any hours attached to it, into the click
     * intent's extra.
     */
    public Gson gson = new Gson();

    public WidgetStoriesViewsFactory(Context ctxt, Intent intent) {

        this.context = ctxt;
        sharedPref = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        favoriteLocations = new ArrayList<LocationObject>();

    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Nothing to do
    }

    @Override
    public int getCount() {
        // Reports one row when there are no favorites so getViewAt can draw the "No favorite
        // locations saved." placeholder; otherwise there is one row per favorite.
        if (favoriteLocations != null) {
            if (favoriteLocations.size() == 0) {
                return 1;
            } else {
                return favoriteLocations.size();
            }
        } else return 0;
    }

    // Format and fill views at a particular position
    @Override
    public RemoteViews getViewAt(int position) {
        // Every row uses this one layout, which matches the single view type reported by
        // getViewTypeCount.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_dining_listrow);

        // This is the single placeholder row counted by getCount: the thumbnail is hidden and no
        // click intent is attached.
        if (favoriteLocations.size() == 0) {
            //when no favorite location is saved
            Log.d("GetViewAt", "No favorites");
            rv.setTextViewText(R.id.widgetRestaurantsTitle, "No favorite locations saved.");
            rv.setViewVisibility(R.id.widgetRestaurantsThumbnail, View.GONE);

            return rv;
        }

        //get and set hours of each location
        Log.d("LocationHours", "Hours: " + favoriteLocations.get(position).writeTodaysHours());
        // writeTodaysHours supplies the formatted text for today, and an empty result is shown as
        // "Closed Today".
        String hours = favoriteLocations.get(position).writeTodaysHours();
        // Sometimes no hours below
        if(!hours.equals("")) {
            rv.setTextViewText(R.id.widgetRestaurantsTitle, hours);
        }
        else {
            rv.setTextViewText(R.id.widgetRestaurantsTitle, "Closed Today");
        }

        //set background image
        String name = favoriteLocations.get(position).locationKey;

        // The key is lowercased and mapped to a drawable name; for example "CASE" becomes "case"
        // and then "casedh", and any key containing "pcj" becomes "portcityjava". Other keys are
        // used as drawable names unchanged.
        name = name.toLowerCase(Locale.US);
        if(name.compareTo("case") == 0)
            name = "casedh";
        else if(name.contains("pcj") || name.contains("portcityjava")){
            name = "portcityjava";
        }
        else if(name.compareTo("1887bistro") == 0)
            name = "bistro";

        // getIdentifier returns 0 when no drawable has that name, and the thumbnail then keeps
        // whatever the layout defines.
        int id = context.getResources().getIdentifier(name, "drawable", "edu.ncsu.oncampus");
        if(id != 0) {
            rv.setImageViewResource(R.id.widgetRestaurantsThumbnail, id);
        }

        //highlight background of every other row
        if(position % 2 == 1) {
            // Odd positions (1, 3, 5…) get gray and even positions get white; both branches set a
            // color so every row has an explicit background.
            rv.setInt(R.id.widgetListrowRelativeLayout, "setBackgroundResource", R.color.ncsu_gray);
        }
        else {
            rv.setInt(R.id.widgetListrowRelativeLayout, "setBackgroundResource", R.color.white);
        }

        //Add json object to Intent that user clicks on
        Intent fillInIntent = new Intent();
        // The framework merges this fill-in intent with the list's pending-intent template, so a
        // click on the row passes the serialized location and a favorite flag to whatever that
        // template launches.
        String json = gson.toJson(favoriteLocations.get(position));
        fillInIntent.putExtra("locationJson", json);
        fillInIntent.putExtra("favorite", true);
        rv.setOnClickFillInIntent(R.id.widgetListrowRelativeLayout, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the framework use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, and hasStableIds reports false, because the list is rebuilt on
        // every refresh.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Download all locations and locationHours
    @Override
    public void onDataSetChanged() {
        // The framework calls this off the UI thread, so the downloads here run synchronously. If
        // there is no network, or either download throws JSONException, parsing is not reached and
        // the previous list stays as it was.
        if(WidgetProvider.isNetworkAvailable(context)) {
            try {
                //download data
                Log.d("onDataSetChanged", "Getting locations");
                // Both arrays are fetched before parsing, because hours can only be attached once
                // the favorites list has been rebuilt.
                JSONArray[] jsonArr = {MobileApi.getLocations(), MobileApi.getAllLocationHours()};
                parseDiningResults(jsonArr[0], jsonArr[1]);
            } catch (JSONException e) {
                Log.d("onDataSetChanged", e.getMessage());
            }
        }
    }

    // Parse locations and get info if user marked as favorite
    private void parseDiningResults(JSONArray allLocations, JSONArray allLocationHours) {

        // Start from an empty list so a refresh does not duplicate entries
        favoriteLocations.clear();

        // A location with a missing field is logged and skipped, and the loop goes on to the next
        // one.
        for (int i = 0; i < allLocations.length(); i++) {

            try {
                String buildingID = allLocations.getJSONObject(i).getString("buildingID");
                String displayStatus = allLocations.getJSONObject(i).getString("displayStatus");
                // hasMenu is true only when the field is the string "1".
                boolean hasMenu = allLocations.getJSONObject(i).getString("hasMenu").equals("1");
                String locationId = allLocations.getJSONObject(i).getString("locationId");
                String locationKey = allLocations.getJSONObject(i).getString("locationKey");
                String locationType = allLocations.getJSONObject(i).getString("locationType");
                String name = allLocations.getJSONObject(i).getString("name");

                LocationObject locationObject = new LocationObject(buildingID, displayStatus, hasMenu, locationId, locationKey, locationType, name);

                //checks if location is visible, a resturant and if user saved as favorite location
                if (displayStatus.equals("enabled") && !locationType.equals("other")) {
                    // Only enabled locations whose type is not "other" reach the favorites check.
                    if(isFavorite(locationObject)) {
                        Log.d("FavoriteWidget", "Adding a favorite location: " + locationObject.display_name);
                        favoriteLocations.add(locationObject);
                    }
                }
            } catch (JSONException e) {
                Log.e("LocationParsing", e.getMessage());
            }
        }

        // Hours are attached only after all favorites are collected, because addHours searches
        // favoriteLocations.
        onDownloadHoursComplete(allLocationHours);
    }

    public void onDownloadHoursComplete(JSONArray allLocationHours) {
        // With no hours array, the favorites are kept with no hours attached.
        if (allLocationHours == null) {
            Log.d("allLocationHours", "NULL");
            return;
        }

        //Get location hours
        for(int i = 0; i < allLocationHours.length(); i+=2) {
            // Entries are read as consecutive today/tomorrow pairs for one location. For example,
            // if entries 0 and 1 have different keys, addHours throws, i drops to -1, the loop
            // adds 2, and the next pair is entries 1 and 2. In an odd-length array, the final
            // getJSONObject(i + 1) throws a JSONException, which is logged.
            try {
                JSONObject today = allLocationHours.getJSONObject(i), tomorrow = allLocationHours.getJSONObject(i + 1);
                LocationHoursObject todayHours = processHours(today);
                LocationHoursObject tomorrowHours = processHours(tomorrow);

                // processHours returns null on a parse failure, and such a pair is skipped.
                if (todayHours != null && tomorrowHours != null)
                    addHours(todayHours, tomorrowHours);
            } catch (JSONException e) {
                Log.e("Error parsing hours", e.getMessage());
            } catch (IllegalArgumentException e) {
                // The pair was out of step, so the next pair starts at its second entry.
                i--;
            }
        }
    }

    // Adds today's hours and tomorrow's hours respectively
    private void addHours(LocationHoursObject today, LocationHoursObject tomorrow) {

        // Both halves of a pair must belong to the same location.
        String todayLocationKey = today.locationKey;
        String tomorrowLocationKey = tomorrow.locationKey;
        // A mismatched pair means the array is out of step; onDownloadHoursComplete then steps
        // back one entry.
        if(!todayLocationKey.equals(tomorrowLocationKey))
            throw new IllegalArgumentException("Location keys of today and tomorrow do not match");

        // Only the first favorite with a matching key receives the hours; hours for locations that
        // are not favorites are dropped.
        for(int i = 0; i < favoriteLocations.size(); ++i) {
            if(favoriteLocations.get(i).locationKey.equals(todayLocationKey)) {
                favoriteLocations.get(i).addHours(today, tomorrow);
                break;
            }
        }
    }

    // Parse one day's hours into a LocationHoursObject
    private LocationHoursObject processHours(JSONObject hours) {

        try {
            // date, locId, locationKey and closed are required, and a missing one returns null so
            // the caller skips the pair.
            String date = hours.getString("date");
            String locId = hours.getString("locId");
            String locationKey = hours.getString("locationKey");

            // A closed day carries no time slots. Otherwise start0 and end0 are required, while
            // slots 1 to 3 are optional and passed as null when absent.
            if (hours.getString("closed").equals("1")) {
                return new LocationHoursObject(true, date, locId, locationKey);
            }
            String start0 = hours.getString("start0");
            String end0 = hours.getString("end0");
            String start1 = hours.has("start1") ? hours.getString("start1") : null;
            String end1 = hours.has("end1") ? hours.getString("end1") : null;
            String start2 = hours.has("start2") ? hours.getString("start2") : null;
            String end2 = hours.has("end2") ? hours.getString("end2") : null;
            String start3 = hours.has("start3") ? hours.getString("start3") : null;
            String end3 = hours.has("end3") ? hours.getString("end3") : null;

            return new LocationHoursObject(false, date, locId, locationKey, start0, end0, start1, end1, start2, end2, start3, end3);
        } catch (JSONException e) {
            Log.e("ProcessingHour", e.getMessage());
            return null;
        }
    }

    // Return true if location is set as a favorite location
    private boolean isFavorite(LocationObject location) {
        // The saved set is read on every call, so a change in favorites shows up on the next
        // refresh; with no saved set, nothing counts as a favorite.
        Set<String> favSet = sharedPref.getStringSet("diningFavoritesPref", null);
        return favSet != null && favSet.contains(location.locationKey);
    }
}
