/*
 * Shows campus dining locations, filtered by a chosen group. onCreate shows a loading layout and
 * sends two downloads to a two-thread pool. The first fetches location types, which are added as
 * extra TYPE group options. The second fetches locations and hours; onDownloadDiningComplete turns
 * these into LocationObjects, attaches each location's paired today/tomorrow hours, sorts them and
 * passes them to DiningListAdapter. The static selectedGroupOption and diningGroupOptionList are
 * shared with DiningGroupActivity, which changes the selection. onResume re-applies
 * filterLocations once doneLoading is true, and tapping a row opens DiningLocationActivity with
 * that location as JSON.
 */
package edu.ncsu.oncampus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.DiningGroupOption;
import edu.ncsu.oncampus.model.DiningGroupOptionType;
import edu.ncsu.oncampus.model.DiningLocationTypeObject;
import edu.ncsu.oncampus.model.LocationHoursObject;
import edu.ncsu.oncampus.model.LocationObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningActivity extends FragmentActivity {

	private TextView textSelectedGroupOption;

	private List<LocationObject> allLocationObjects;
	/**
	 * Reused for every filter except ALL: filterLocations clears it and refills it from
	 * allLocationObjects each time.
	 */
	private List<LocationObject> filteredLocationObjects;

	/**
	 * Static so DiningGroupActivity can read and replace it. That class compares it by reference,
	 * so it must always be one of the instances held in diningGroupOptionList.
	 */
	public static DiningGroupOption selectedGroupOption;
	/**
	 * Rebuilt in onCreate with the fixed options; onDownloadTypesComplete appends one TYPE option
	 * per downloaded type.
	 */
	public static List<DiningGroupOption> diningGroupOptionList;
	private List<DiningLocationTypeObject> diningTypesList = new ArrayList<DiningLocationTypeObject>();

	private SharedPreferences sharedPref;

	/**
	 * Created with a null list, so it holds no data until setLocations is called in
	 * onDownloadDiningComplete, before any list view is given it.
	 */
	private DiningListAdapter allDiningLocationsList;

	public static Gson gson = new Gson();

	/**
	 * Stays false until onDownloadDiningComplete has built the dining layout; before then
	 * textSelectedGroupOption is null, so onResume must not touch it.
	 */
	private boolean doneLoading;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Two threads, so the types download and the locations/hours download can run at the same
	 * time.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize any preferences that we need
		sharedPref = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);

		setContentView(R.layout.loading);
		doneLoading = false;
		setTitle(R.string.title_dining);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		AsyncTaskRunner.executeAsync(executor, handler, new DownloadDiningLocationTypesTask(), apiResult -> {
			if (apiResult.result == null) {
				displayErrorMessage(apiResult.errorMessage);
			} else {
				onDownloadTypesComplete((JSONArray) apiResult.result);
			}
		});

		// The result is null when either download threw; otherwise it is a two-element array
		// holding locations first and hours second.
		AsyncTaskRunner.executeAsync(executor, handler, new DownloadDiningTask(), apiResult -> {
			if (apiResult.result == null) {
				displayErrorMessage(apiResult.errorMessage);
			} else {
				JSONArray[] allJSON = (JSONArray[]) apiResult.result;
				onDownloadDiningComplete(allJSON[0], allJSON[1]);
			}
		});
		// Both tasks are submitted; the pool's threads end once they have run.
		executor.shutdown();

		// These start empty and are filled only in onDownloadDiningComplete.
		allLocationObjects = new ArrayList<LocationObject>();
		filteredLocationObjects = new ArrayList<LocationObject>();
		allDiningLocationsList = new DiningListAdapter(getApplicationContext(), null);

		diningGroupOptionList = new ArrayList<DiningGroupOption>();
		// "Open" is added first so that index 0, the default selection, shows only locations that
		// are currently open.
		diningGroupOptionList.add(new DiningGroupOption("Open", DiningGroupOptionType.OPEN, ""));

		selectedGroupOption = diningGroupOptionList.get(0);

		diningGroupOptionList.add(new DiningGroupOption("All", DiningGroupOptionType.ALL, ""));
		// BUILDING options carry a building id as their value, which filterLocations matches
		// against LocationObject.bldgId.
		diningGroupOptionList.add(new DiningGroupOption("Atrium Food Court", DiningGroupOptionType.BUILDING, "047A"));
		diningGroupOptionList.add(new DiningGroupOption("On The Oval", DiningGroupOptionType.BUILDING, "780A"));
		diningGroupOptionList.add(new DiningGroupOption("Talley Pavillions", DiningGroupOptionType.BUILDING, "102"));

		sharedPref = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The selection may have changed in DiningGroupActivity while this screen was hidden, so
		// the label and the filtered list are refreshed on every resume after loading.
		if (doneLoading) {
			String selectedLabel = selectedGroupOption.displayName + " >";
			textSelectedGroupOption.setText(selectedLabel);
			filterLocations();
		}
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Dining Main Screen");
		params.putString("activity", "DiningActivity");
		mFirebaseAnalytics.logEvent("View", params);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Replaces the current layout with the error layout; its back button closes this activity.
	 */
	private void displayErrorMessage(String errorMessage) {
		setContentView(R.layout.error);
		TextView textErrorHeader = (TextView) findViewById(R.id.textErrorHeader);
		TextView textErrorSubHeader = (TextView) findViewById(R.id.textErrorSubHeader);
		textErrorHeader.setText(R.string.stdErrorMsg);
		textErrorSubHeader.setText(errorMessage);
		((Button) findViewById(R.id.buttonErrorBack)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * A JSONException leaves response null, which makes the callback in onCreate show the error
	 * screen; errorMessage starts as an empty string.
	 */
	private class DownloadDiningLocationTypesTask implements Callable<ApiResultObject> {

		private String errorMessage = "";

		@Override
		public ApiResultObject call() {
			JSONArray response = null;
			try {
				response = MobileApi.getLocationTypes();
			} catch (JSONException e) {
				errorMessage = e.getMessage();
				Log.d("TypeObject", errorMessage);
			}
			return new ApiResultObject(response, errorMessage);
		}
	}

	/**
	 * If either call throws, both arrays are discarded and only the error message is returned.
	 */
	private class DownloadDiningTask implements Callable<ApiResultObject> {

		private String errorMessage;

		@Override
		public ApiResultObject call() {
			JSONArray[] allJSON = new JSONArray[2];
			try {
				allJSON[0] = MobileApi.getLocations();
				allJSON[1] = MobileApi.getAllLocationHours();
			} catch (JSONException e) {
				allJSON = null;
				errorMessage = e.getMessage();
			}

			return new ApiResultObject(allJSON, errorMessage);
		}
	}

	/**
	 * Called when the dining types download completes.
	 * 
	 * @param allTypesJSONArray
	 */
	public void onDownloadTypesComplete(JSONArray allTypesJSONArray) {
		if (allTypesJSONArray == null) {
			Log.d("locationtypes", "NULL");
		} else {
			// Each entry must have "key" and "label"; malformed entries are logged and skipped,
			// and the "other" type is left out, just as locations of that type are.
			for (int i = 0; i < allTypesJSONArray.length(); ++i) {
				DiningLocationTypeObject type = null;
				try {
					String key = allTypesJSONArray.getJSONObject(i).getString("key");
					String label = allTypesJSONArray.getJSONObject(i).getString("label");
					type = new DiningLocationTypeObject(key, label);
					if (!type.key.equals("other")) {
						diningTypesList.add(type);
					}
				} catch (JSONException e) {
					Log.e("parsing loc types", e.getMessage());
				}
			}
			// The order comes from DiningLocationTypeObject's compareTo, and the options below are
			// appended in that order after the fixed ones.
			Collections.sort(diningTypesList);

			for (int i = 0; i < diningTypesList.size(); i++) {
				String label = diningTypesList.get(i).label;
				// Labels are made plural by adding "s" unless they already end in one. For
				// example, "Dining Hall" becomes "Dining Halls", and "C-Store" becomes "C-Stores"
				// and then "Markets".
				if (!label.endsWith("s")) {
					label += "s";
				}
				if (label.equals("C-Stores")) {
					label = "Markets";
				}
				diningGroupOptionList.add(new DiningGroupOption(label, DiningGroupOptionType.TYPE,
						diningTypesList.get(i).key));
			}
		}
	}

	/**
	 * Called when location hours are loaded in successfully.
	 * 
	 * @param allLocationHoursJSONArray
	 */
	public void onDownloadHoursComplete(JSONArray allLocationHoursJSONArray) {
		if (allLocationHoursJSONArray == null) {
			Log.d("allLocationHours", "NULL");
		} else {
			// The hours array is read in pairs: entry i is today and entry i + 1 is tomorrow for
			// the same location. An odd length makes the last getJSONObject(i + 1) throw, which is
			// caught and logged. A pair whose keys differ is out of step, so the next pair starts
			// at its second entry.
			for (int i = 0; i < allLocationHoursJSONArray.length(); i += 2) {
				try {
					JSONObject currentHourTodayJSONObject = allLocationHoursJSONArray.getJSONObject(i);
					JSONObject currentHourTomorrowJSONObject = allLocationHoursJSONArray.getJSONObject(i + 1);
					LocationHoursObject currentHourToday = processHours(currentHourTodayJSONObject);
					LocationHoursObject currentHourTomorrow = processHours(currentHourTomorrowJSONObject);

					addHours(currentHourToday, currentHourTomorrow);
				} catch (JSONException e) {
					Log.e("Error parsing hours", e.getMessage());
				} catch (IllegalArgumentException e) {
					// Combined with the loop's i += 2, this starts the next pair one entry later,
					// at the unmatched tomorrow entry. For keys A, B, B at 0 to 2, the pair (0,1)
					// mismatches, i becomes -1 + 2 = 1, and the pair (1,2) matches.
					i--;
				}
			}
		}
	}

	/**
	 * Adds location hours to a location object (calling location objects method)
	 * 
	 * @param todayHours
	 * @param tomorrowHours
	 */
	private void addHours(LocationHoursObject todayHours, LocationHoursObject tomorrowHours) {
		// A pair with a null entry is skipped.

		if (todayHours != null && tomorrowHours != null) {

			String hourLocationKeyToday = todayHours.locationKey;
			String hourLocationKeyTomorrow = tomorrowHours.locationKey;
			int locationToday = -1;

			// A pair whose keys differ throws; onDownloadHoursComplete then steps back one entry.
			if (hourLocationKeyToday.equals(hourLocationKeyTomorrow)) {

				// Finds the first location with the same key. Hours for keys missing from
				// allLocationObjects, such as disabled or "other" locations, are silently dropped.
				for (int j = 0; j < allLocationObjects.size(); ++j) {
					if (allLocationObjects.get(j).locationKey.equals(hourLocationKeyToday)) {
						locationToday = j;
						break;
					}
				}

				if (locationToday != -1) {
					allLocationObjects.get(locationToday).addHours(todayHours, tomorrowHours);
				}
			} else {
				throw new IllegalArgumentException("Location keys of today and tomorrow do not match");
			}
		}
	}

	/**
	 * Process hours By Processing hours by grabbing all start and end times and creates a LocationHourObject
	 * 
	 * @param jsonObject template given to find start time (start0) and end time (end0)
	 * @return current LocationHoursObject created
	 */
	private LocationHoursObject processHours(JSONObject jsonObject) {
		try {
			String date = jsonObject.getString("date");
			String locationID = jsonObject.getString("locId");
			String locationKey = jsonObject.getString("locationKey");
			// Only the string "1" counts as closed; a closed day stores no time slots.
			boolean closed = jsonObject.getString("closed").equals("1");
			if (closed) {
				return new LocationHoursObject(closed, date, locationID, locationKey);
			} else {
				// start0 and end0 are required for an open day; if either is missing, the
				// exception is logged and null is returned, so addHours skips the pair. Slots 1 to
				// 3 are optional and become null when absent.
				String start0 = jsonObject.getString("start0");
				String end0 = jsonObject.getString("end0");

				String start1 = jsonObject.has("start1") ? jsonObject.getString("start1") : null;
				String end1 = jsonObject.has("end1") ? jsonObject.getString("end1") : null;

				String start2 = jsonObject.has("start2") ? jsonObject.getString("start2") : null;
				String end2 = jsonObject.has("end2") ? jsonObject.getString("end2") : null;

				String start3 = jsonObject.has("start3") ? jsonObject.getString("start3") : null;
				String end3 = jsonObject.has("end3") ? jsonObject.getString("end3") : null;

				return new LocationHoursObject(closed, date, locationID, locationKey, start0, end0, start1, end1,
						start2, end2, start3, end3);
			}

		} catch (JSONException e) {
			Log.e("ProcessingHour", e.getMessage());
		}
		return null;
	}

	/**
	 * Builds the location list from the downloaded locations and their hours and sets up the dining screen.
	 * 
	 * @param allLocationsJSONArray JSONArray of the dining locations
	 * @param allLocationHoursJSONArray JSONArray of the location hours
	 */
	public void onDownloadDiningComplete(JSONArray allLocationsJSONArray, JSONArray allLocationHoursJSONArray) {
		if (allLocationHoursJSONArray == null) {
			Log.e("allHoursJSON pass", "NULL");
		}

		// The layout is switched first so that the findViewById calls below find views from
		// activity_dining.
		setContentView(R.layout.activity_dining);

		for (int i = 0; i < allLocationsJSONArray.length(); ++i) {
			try {
				JSONObject currentLocation = allLocationsJSONArray.getJSONObject(i);
				String buildingId = currentLocation.getString("buildingID");
				String displayStatus = currentLocation.getString("displayStatus");
				boolean hasMenu = currentLocation.getString("hasMenu").equals("1");
				String locationId = currentLocation.getString("locationId");
				String locationKey = currentLocation.getString("locationKey");
				String locationType = currentLocation.getString("locationType");
				String name = currentLocation.getString("name");

				// name processing
				String[] splitName = name.split(" - ");
				if (splitName.length > 1) {
					name = splitName[1];
				}

				LocationObject newLocation = new LocationObject(buildingId, displayStatus, hasMenu, locationId,
						locationKey, locationType, name);

				// Only enabled locations that are not of type "other" are kept; the others are
				// built but discarded.
				if (displayStatus.equals("enabled") && !locationType.equals("other")) {
					allLocationObjects.add(newLocation);
				}

			} catch (JSONException e) {
				Log.e("LocationParsing", e.getMessage());
			}
		}

		// Must run after allLocationObjects is filled, because addHours looks up each location by
		// key.
		onDownloadHoursComplete(allLocationHoursJSONArray);

		ImageView img = (ImageView) findViewById(R.id.diningIcon);
		img.setImageResource(R.drawable.univdining);
		// Sorted after the hours are attached; the order comes from LocationObject.compareTo.
		Collections.sort(allLocationObjects);

		// setLocations copies the list, so the adapter never holds allLocationObjects itself.
		allDiningLocationsList.setLocations(allLocationObjects);

		final ListView listView = (ListView) findViewById(R.id.dining_location_list);
		listView.setAdapter(allDiningLocationsList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allDiningLocationsList.clickedItem(parent, view, position, id);
			}
		});

		((RelativeLayout) findViewById(R.id.food_preferences_layout)).setOnClickListener(view -> {
			Intent intent = new Intent(view.getContext(), DiningPreferencesActivity.class);
			startActivityForResult(intent, 0);
		});

		((RelativeLayout) findViewById(R.id.grubhub_layout)).setOnClickListener(view -> {
			// Logs an analytics select event, then opens a fixed link with ACTION_VIEW. Any
			// exception, such as having no app to handle the link, is logged instead of crashing
			// the activity.
			try {
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Grubhub Button Pressed");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(
						Uri.parse("https://grubhub.app.link/3p?%243p=e_ab&%24original_url=https%3A%2F%2Fwww.grubhub"
								+ ".com%2Fcampus%2Fadd-campus%2F113832%3Futm_medium%3Demail_partner%26utm_source%3D"
								+ "campus-partner-email%26utm_campaign%3Dcampus_bts-2019fall_appinstall%26utm_content"
								+ "%3Dnopromo_all-diner_campus-email&$desktop_url=https%3A%2F%2Fwww.grubhub.com%2Fab"
								+ "out%2Fcampus%3F&$android_url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetail"
								+ "s%3Fid%3Dcom.grubhub.android%26hl%3Den_US&$ios_url=https%3A%2F%2Fitunes.apple.com%2"
								+ "Fus%2Fapp%2Fgrubhub-local-food-delivery%2Fid302920553%3Fmt%3D8"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("GrubHub", "URL Error " + e);
			}
		});

		RelativeLayout groupLayout = (RelativeLayout) findViewById(R.id.dining_group_layout);
		groupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group screen changes the static selection; this activity picks it up in
				// onResume when it comes back to the front.
				Intent diningSelectGroup = new Intent(getApplicationContext(), DiningGroupActivity.class);
				startActivity(diningSelectGroup);
			}
		});

		textSelectedGroupOption = (TextView) findViewById(R.id.dining_group_selected);
		String selectedLabel = selectedGroupOption.displayName + " >";
		textSelectedGroupOption.setText(selectedLabel);
		groupLayout.setContentDescription("Show: " + selectedGroupOption.displayName);

		filterLocations();

		// Set last so that onResume refreshes only once every view used above exists.
		doneLoading = true;
	}

	private void filterLocations() {
		// ALL shows the full list directly. OPEN keeps locations whose isClosed() is false,
		// BUILDING matches bldgId against the option value, and TYPE matches locationType against
		// the type key. The three types are distinct, so at most one branch fills the list.
		if (selectedGroupOption.type == DiningGroupOptionType.ALL) {
			allDiningLocationsList.setLocations(allLocationObjects);
			return;
		}

		filteredLocationObjects.clear();

		if (selectedGroupOption.type == DiningGroupOptionType.OPEN) {
			for (int i = 0; i < allLocationObjects.size(); i++) {
				LocationObject current = allLocationObjects.get(i);
				if (!current.isClosed())
					filteredLocationObjects.add(current);
			}
		}

		if (selectedGroupOption.type == DiningGroupOptionType.BUILDING) {
			for (int i = 0; i < allLocationObjects.size(); i++) {
				LocationObject current = allLocationObjects.get(i);
				if (current.bldgId.equals(selectedGroupOption.value)) {
					filteredLocationObjects.add(current);
				}
			}
		} else if (selectedGroupOption.type == DiningGroupOptionType.TYPE) {
			for (int i = 0; i < allLocationObjects.size(); i++) {
				LocationObject current = allLocationObjects.get(i);
				if (current.locationType.equals(selectedGroupOption.value)) {
					filteredLocationObjects.add(current);
				}
			}
		}

		// The adapter copies this list, so clearing it on the next filter does not change what is
		// already shown.
		allDiningLocationsList.setLocations(filteredLocationObjects);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	static class ViewHolder {
		TextView tName;
		TextView tDescription;
		ImageView icon;
	}

	/**
	 * Each call to getView inflates a new row and tags it with its LocationObject, which
	 * clickedItem reads back.
	 */
	public class DiningListAdapter extends BaseAdapter {

		private Context mContext;
		public List<LocationObject> locs;

		public DiningListAdapter(Context c, List<LocationObject> locs) {
			this.mContext = c;
			this.locs = locs;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater =
					(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = layoutInflater.inflate(R.layout.dining_locations_listrow2, parent, false);

			DiningActivity.ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) rowView.findViewById(R.id.imgIcon);
			viewHolder.tName = (TextView) rowView.findViewById(R.id.textListItemName);
			viewHolder.tDescription = (TextView) rowView.findViewById(R.id.textListItemDescription);

			// The icon's drawable name is the lower-cased location key, with three renamings:
			// "case" becomes "casedh", any pcj/portcityjava key becomes "portcityjava", and
			// "1887bistro" becomes "bistro". If no such drawable exists, resId is 0 and the row
			// keeps its default icon.
			String locKey = locs.get(i).locationKey.toLowerCase(Locale.US);

			// create location icon name
			if (locKey.compareTo("case") == 0)
				locKey = "casedh";
			else if (locKey.contains("pcj") || locKey.contains("portcityjava"))
				locKey = "portcityjava";
			else if (locKey.compareTo("1887bistro") == 0)
				locKey = "bistro";

			// create location name
			LocationObject loc = locs.get(i);
			// The shown name depends on type: dining halls get " Dining Hall" appended, pcj coffee
			// shops get a "Port City Java " prefix, and the vetschool restaurant gets a fixed
			// name. Any other type leaves the text view as inflated.
			if (loc.locationType.equals("cStore")) {
				viewHolder.tName.setText(locs.get(i).name);
			} else if (loc.locationType.equals("restaurants")) {
				if (loc.locationKey.contains("vetschool")) {
					viewHolder.tName.setText("Wolves Den");
				} else {
					viewHolder.tName.setText(locs.get(i).name);
				}
			} else if (loc.locationType.equals("diningHall")) {
				viewHolder.tName.setText(locs.get(i).name + " Dining Hall");
			} else if (loc.locationType.equals("coffeeShop")) {
				if (loc.locationKey.contains("pcj")) {
					viewHolder.tName.setText("Port City Java " + locs.get(i).name);
				} else {
					viewHolder.tName.setText(locs.get(i).name);
				}
			}

			int resId = getResources().getIdentifier(locKey, "drawable", "edu.ncsu.oncampus");
			if (resId != 0) {
				viewHolder.icon.setImageResource(resId);
			}

			// write todays hours
			String hours = locs.get(i).writeTodaysHours();
			// An empty string from writeTodaysHours means there are no hours for today.
			if (!hours.equals("")) {
				String totalHours = "Hours: " + hours;
				viewHolder.tDescription.setText(totalHours);
			} else {
				viewHolder.tDescription.setText("Closed Today");
			}

			rowView.setTag(locs.get(i));
			return rowView;
		}

		@Override
		public Object getItem(int arg0) {
			return locs.get(arg0);
		}

		@Override
		public int getCount() {
			return locs.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void clickedItem(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mContext, DiningLocationActivity.class);
			// The location is read from the row's tag rather than by position. The favorite extra
			// is true only when the saved set exists and contains this location's key.
			LocationObject location = (LocationObject) view.getTag();
			intent.putExtra("locationJson", gson.toJson(location));

			Set<String> diningFavoritesPref = sharedPref.getStringSet("diningFavoritesPref", null);
			intent.putExtra("favorite", (diningFavoritesPref != null) && diningFavoritesPref.contains(location
					.locationKey));

			startActivity(intent);
		}

		public void setLocations(List<LocationObject> locations) {
			// Copies into a new list so that later changes to the caller's list cannot alter the
			// rows, then tells the list view to redraw.
			this.locs = new ArrayList<LocationObject>();
			this.locs.addAll(locations);
			Log.d("setLocations", "Size of locations inside DiningAdapter: " + locs.size());
			notifyDataSetChanged();
		}
	}
}
