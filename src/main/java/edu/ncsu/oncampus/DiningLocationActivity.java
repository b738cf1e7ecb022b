/*
 * Shows one dining location. The location JSON passed in the launching intent is read into a
 * LocationObject. Fixed header rows are stacked above an expandable list: the name, today's and
 * tomorrow's hours, a menu title and a nutrition guide link. For a location with a downloadable
 * menu, DownloadMenuTask fetches today's and tomorrow's menus on one background thread.
 * onDownloadMenuComplete then turns them into ParentItem groups of course subheaders and food
 * ChildItems through parseMenu and processMenuItem, and the adapter filters those against dietary
 * and allergy flags in shared preferences. Three location keys instead show buttons to outside
 * menus, and the favorite star edits a string set in the same preferences and tells the home
 * screen widget to refresh.
 */
package edu.ncsu.oncampus;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.DiningCourseObject;
import edu.ncsu.oncampus.model.LocationObject;
import edu.ncsu.oncampus.model.MenuItemObject;
import edu.ncsu.oncampus.util.ApiResultObject;
import edu.ncsu.oncampus.util.AsyncTaskRunner;
import edu.ncsu.oncampus.util.MobileApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a dining location's menu for the current and next day.
 * Displays information about the location like building, hours of operation, and menu items.
 * All information is broken down by meal in an expandable list view of meal times and subheaders.
 */
public class DiningLocationActivity extends AppCompatActivity {
    /**
     * Used both to parse the incoming location JSON and to turn a tapped menu item into the JSON
     * string sent to DiningMenuItemActivity.
     */
    private Gson gson = new Gson();
    /**
     * Opened in onCreate; the same store holds the favorites string set and the boolean dietary
     * and allergy flags that filterFoodItems reads.
     */
    private SharedPreferences sharedPref;

    /**
     * Becomes true only after downloaded menu data sits in a fresh adapter, so onResume re-filters
     * only once real groups exist; before that, listAdapter wraps an empty list.
     */
    private boolean initialLoad = false;
    /**
     * Built once in onCreate over an empty list, then replaced in onDownloadMenuComplete by one
     * that holds the parsed groups.
     */
    private ExpandableListViewAdapter listAdapter;

    private LocationObject location;
    /**
     * Seeded from the launching intent's "favorite" extra and flipped by the star item;
     * onPrepareOptionsMenu picks the star icon from it.
     */
    private boolean isFavorite;
    /**
     * Set in onCreateOptionsMenu and used without a null check by onPrepareOptionsMenu and
     * onOptionsItemSelected, which the platform calls only after the options menu has been
     * created.
     */
    private MenuItem favoritesItem;

    /**
     * Assigned near the end of onCreate; the click handlers and onResume use it, and all of them
     * run after onCreate returns.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * A single background thread, so menu downloads run off the main thread and one at a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so the download result is handed back on the thread that owns the
     * views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Initializes the the activity with an expandable list view and hours of operation
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference key used in this class (favorites and filter flags) lives in this
        // app-private "prefs" store.
        sharedPref = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        //Extract data from intent
        Intent intent = getIntent();
        // Precondition: the intent must carry extras with "locationJson", the location as JSON;
        // "favorite" is optional, and getBoolean yields false when it is absent.
        Bundle bundle = intent.getExtras();

        String locationJson = bundle.getString("locationJson");
        isFavorite = bundle.getBoolean("favorite");

        // The header's display name is read from the raw JSON, apart from the Gson parse below; a
        // missing key or malformed JSON is logged, and the row then shows an empty string.
        String name = "";
        try {
            JSONObject jsonRoot = new JSONObject(locationJson);
            name = jsonRoot.getString("name");
        } catch (JSONException e){
            Log.e("locationJSON", e.getMessage());
        }

        // The full model supplies the hours, the building lookup, the menu key and the extras
        // passed to the map screen.
        location = gson.fromJson(locationJson, LocationObject.class);

        setContentView(R.layout.activity_dining_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.title_dining);

        //Indicating dietary preferences
        RelativeLayout foodPrefs = (RelativeLayout) findViewById(R.id.food_preferences_layout);
        // The preferences screen edits the flags that filterFoodItems reads; when the user comes
        // back, onResume re-runs the filter so the list reflects the new choices.
        foodPrefs.setOnClickListener(v -> {
            Intent prefIntent = new Intent(v.getContext(), DiningPreferencesActivity.class);
            startActivityForResult(prefIntent, 0);
        });

        // Each addHeaderView call below adds a row above the groups in call order, so the order of
        // these blocks is the on-screen order.
        ExpandableListView diningMenuExpandableListView = (ExpandableListView) findViewById(R.id.diningMenuExpandableListView);
        TextView textHeader = findViewById(R.id.textHeader);
        textHeader.setText(location.name);

        // A day without hours comes back as an empty string, which the checks below replace with
        // "Closed".
        String todaysHours = location.writeTodaysHours();
        String tomorrowsHours = location.writeTomorrowsHours();

        location.mapBuilding(this);

        //mark location as closed when day has no hours
        if (todaysHours.equals(""))
            todaysHours = "Closed";
        if (tomorrowsHours.equals(""))
            tomorrowsHours = "Closed";

        //construct header
        TextView locationTitle = createSectionHeader(this, R.string.label_dining_location);
        locationTitle.setContentDescription("Location");
        // setClickable(false) comes after createSectionHeader's null listener because
        // setOnClickListener marks a view clickable even when given null.
        locationTitle.setClickable(false);
        diningMenuExpandableListView.addHeaderView(locationTitle); //name for section header

        TextView restaurantName = new TextView(this); //location name
        restaurantName.setText(name);
        // A null listener alone would leave the row clickable, so setClickable(false) follows to
        // keep taps on the name row inert.
        restaurantName.setOnClickListener(null);
        restaurantName.setContentDescription(name);
        restaurantName.setClickable(false);
        diningMenuExpandableListView.addHeaderView(restaurantName);

        TextView todaysHoursTitle = createSectionHeader(this, R.string.label_dining_todays_hours);
        todaysHoursTitle.setContentDescription("Today's Hours");
        todaysHoursTitle.setClickable(false);
        diningMenuExpandableListView.addHeaderView(todaysHoursTitle); //today's hours section

        TextView todayHoursLabel = new TextView(this); //hours data
        todayHoursLabel.setText(todaysHours);
        todayHoursLabel.setOnClickListener(null);
        // Same pairing as above: the null listener sets the view clickable, and this line turns
        // that off again.
        todayHoursLabel.setClickable(false);
        todayHoursLabel.setContentDescription(todaysHours);
        diningMenuExpandableListView.addHeaderView(todayHoursLabel);

        TextView tomorrowsHoursTitle = createSectionHeader(this, R.string.label_dining_tomorrows_hours);
        tomorrowsHoursTitle.setContentDescription("Tomorrow's Hours");
        tomorrowsHoursTitle.setClickable(false);
        diningMenuExpandableListView.addHeaderView(tomorrowsHoursTitle); //tomorrow's hours section

        TextView tomorrowsHoursLabel = new TextView(this); //hours data
        tomorrowsHoursLabel.setText(tomorrowsHours);
        tomorrowsHoursLabel.setOnClickListener(null);
        tomorrowsHoursLabel.setClickable(false);
        tomorrowsHoursLabel.setContentDescription(tomorrowsHours);
        diningMenuExpandableListView.addHeaderView(tomorrowsHoursLabel);

        TextView menuHeader = createSectionHeader(this, R.string.label_dining_menu);
        menuHeader.setContentDescription("Menu");
        menuHeader.setClickable(false);
        diningMenuExpandableListView.addHeaderView(menuHeader);

        //set up for a link to the nutrition guide
        TextView nutritionGuideLink = new TextView(this);
        nutritionGuideLink.setText(getResources().getString(R.string.nutrition_label_guide));
        nutritionGuideLink.setTextColor(Color.BLUE);
        nutritionGuideLink.setPadding(0,20,0,20);
        // Added last among the fixed headers, so the link sits just above the menu groups, or
        // above a no-menu label if one is added later.
        diningMenuExpandableListView.addHeaderView(nutritionGuideLink);

        // Logs a select-content analytics event, then opens the nutrition guide screen;
        // mFirebaseAnalytics is assigned by the time any tap can happen.
        nutritionGuideLink.setOnClickListener(view -> {
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Nutrition Guide Button Pressed");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            Intent intentNutritionGuide = new Intent(this, NutritionGuideActivity.class);
            startActivity(intentNutritionGuide);
        });

        //set up list to be used for holding an adapter to the expandable list view
        ArrayList<ParentItem> menu = new ArrayList<>();

        //if menu is available (sushi and starbucks have a seperate menu), put in views for today and tomorrow's food menu
        if (location.hasMenu) {
            //hide unused buttons
            findViewById(R.id.starbucksMenuButton).setVisibility(View.GONE);
            findViewById(R.id.ruckusFastFiredMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.GONE);

            // The location key goes to DownloadMenuTask, which runs on the single-thread executor.
            // The callback arrives through the main-thread handler. A null result shows the
            // no-menu label; otherwise the array is unpacked as [today, tomorrow], and either
            // entry may itself be null, which parseMenu treats as no menu for that day.
            DownloadMenuTask task = new DownloadMenuTask(String.valueOf(location.locationKey));
            AsyncTaskRunner.executeAsync(executor, handler, task, apiResult -> {
                if (apiResult.result == null){
                    onDownloadMenuTaskError();
                    return;
                }
                JSONObject[] menuObjects = (JSONObject[]) apiResult.result;
                onDownloadMenuComplete(menuObjects[0], menuObjects[1]);
            });
        } else if (location.locationKey.equals("starbucks")) {
            findViewById(R.id.loadingBar).setVisibility(View.GONE);
            findViewById(R.id.starbucksMenuButton).setVisibility(View.VISIBLE);
            findViewById(R.id.ruckusFastFiredMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.GONE);
        } else if(location.locationKey.equals("sushiGusto")){
            findViewById(R.id.loadingBar).setVisibility(View.GONE);
            findViewById(R.id.starbucksMenuButton).setVisibility(View.GONE);
            findViewById(R.id.ruckusFastFiredMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.VISIBLE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.VISIBLE);
        } else if (location.locationKey.equals("ruckusFastFired")) {
            findViewById(R.id.loadingBar).setVisibility(View.GONE);
            findViewById(R.id.starbucksMenuButton).setVisibility(View.GONE);
            findViewById(R.id.ruckusFastFiredMenuButton).setVisibility(View.VISIBLE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.GONE);
        }
        else { //if no menu is available (no food is served here)
            //hide unused buttons and indicate online menu unavailable when no menu is available
            findViewById(R.id.loadingBar).setVisibility(View.GONE);
            findViewById(R.id.starbucksMenuButton).setVisibility(View.GONE);
            findViewById(R.id.ruckusFastFiredMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.GONE);

            TextView noMenuLabel = new TextView(this); //no menu available for online section
            noMenuLabel.setText(getResources().getString(R.string.label_dining_no_menu_available));
            diningMenuExpandableListView.addHeaderView(noMenuLabel);
        }

        // Gives the list an adapter at once so the header rows render while the download runs;
        // this adapter has no groups, and onDownloadMenuComplete swaps in a new one.
        listAdapter = new ExpandableListViewAdapter(this, menu);
        diningMenuExpandableListView.setAdapter(listAdapter);

        //Initialize the Analytics logger
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // All four buttons exist in the layout whichever branch ran above, so their listeners are
        // attached even when the buttons are hidden.
        initClickListeners();
    }

    /**
     * Initialize the click listeners for the menu buttons
     */
    private void initClickListeners() {
        // Each button logs a select-content analytics event under its own item name and then opens
        // a web screen with a fixed "url" extra: the first two open GeneralWebActivity, and the
        // two PDF buttons open PDFWebView with a viewer address that wraps the document.
        Button starbucksMenuButton = findViewById(R.id.starbucksMenuButton);
        Button ruckusFastFiredMenuButton = findViewById(R.id.ruckusFastFiredMenuButton);
        Button sushiMenuButton = findViewById(R.id.sushiMenuButton);
        Button sushiNutritionButton = findViewById(R.id.sushiNutritionButton);

        // Menu button for one of the special locations; it is visible only when onCreate matched
        // its key.
        starbucksMenuButton.setOnClickListener(view -> {
            //log analytics for button press
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Starbucks menu button pressed");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            //Go to web page of starbucks
            Intent intentStarbucksWebPage = new Intent(this, GeneralWebActivity.class);
            intentStarbucksWebPage.setAction(Intent.ACTION_VIEW);
            final String STARBUCKS_URL_STRING = "https://www.starbucks.com/menu";
            intentStarbucksWebPage.putExtra("url", STARBUCKS_URL_STRING);
            startActivity(intentStarbucksWebPage);
        });

        // Same pattern as the previous button, for its own location key.
        ruckusFastFiredMenuButton.setOnClickListener(view -> {
            //log analytics for button press
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Ruckus Fast Fired menu button pressed");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            //Go to web page of ruckusFastFired
            Intent intentRuckusFastFiredWebPage = new Intent(this, GeneralWebActivity.class);
            intentRuckusFastFiredWebPage.setAction(Intent.ACTION_VIEW);
            final String RUCKUS_FAST_FIRED_STRING = "https://dining.university.example/location/ruckus-fast-fired/";
            intentRuckusFastFiredWebPage.putExtra("url", RUCKUS_FAST_FIRED_STRING);
            startActivity(intentRuckusFastFiredWebPage);
        });

        // Menu PDF button; it is shown together with the nutrition PDF button below for the same
        // location key.
        sushiMenuButton.setOnClickListener(view -> {
            //log analytics for button press
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sushi menu button pressed");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            Intent intentSushiGustoMenu = new Intent(this, PDFWebView.class);
            intentSushiGustoMenu.setAction(Intent.ACTION_VIEW);
            String SUSHI_GUSTO_MENU_URL_STRING = "https://docs.google.com/gview?embedded=true&url=https://dining.university.example/wp-content/uploads/2021/01/Sushi-With-Gusto-Standard-Allergen-Menu_0916.pdf";
            intentSushiGustoMenu.putExtra("url", SUSHI_GUSTO_MENU_URL_STRING);
            startActivity(intentSushiGustoMenu);
        });

        // Nutrition PDF button, shown only alongside the menu PDF button above.
        sushiNutritionButton.setOnClickListener(view -> {
            //log analytics for button press
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sushi nutrition button pressed");
            bundleFirebase.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleFirebase);

            Intent intentSushiNutrition = new Intent(this, PDFWebView.class);
            intentSushiNutrition.setAction(Intent.ACTION_VIEW);
            String SUSHI_NUTRITION_URL_STRING = "https://docs.google.com/gview?embedded=true&url=http://www.sushiwithgusto.com/wp-content/uploads/2018/10/swg_web_nutrition_chart_10.2018.pdf";
            intentSushiNutrition.putExtra("url", SUSHI_NUTRITION_URL_STRING);
            startActivity(intentSushiNutrition);
        });
    }

    // ------------------- Favorites -----------------------

    /**
     * Creates the top right menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the favorite and map actions; the favorite item is kept in a field so its star
        // icon can be swapped later without looking it up again.
        getMenuInflater().inflate(R.menu.dining_location_menu, menu);
        favoritesItem = menu.findItem(R.id.action_location_favorite);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is about to show, so the icon always matches the current
        // isFavorite value.
        super.onPrepareOptionsMenu(menu);
        if (isFavorite) {
            favoritesItem.setIcon(android.R.drawable.btn_star_big_on);
        } else {
            favoritesItem.setIcon(android.R.drawable.btn_star_big_off);
        }
        return true;
    }

    /**
     * Saves the location as a favorite
     */
    private void saveFavorite() {
        // A null set means no favorites have been saved yet, so a new set is started; adding a key
        // that is already present leaves the set as it was.
        Set<String> favorites = sharedPref.getStringSet("diningFavoritesPref", null);
        if (favorites == null) {
            favorites = new HashSet<>();
        }
        favorites.add(location.locationKey);

        // Removal and write are two edits applied in order, so the stored value ends up as the
        // updated set.
        sharedPref.edit().remove("diningFavoritesPref").apply();
        sharedPref.edit().putStringSet("diningFavoritesPref", favorites).apply();

        // Saving favorites and refreshing the widget always happen together, so the widget never
        // lags behind the stored set.
        updateFavoritesWidget();
    }

    /**
     * Unfavorites the location
     */
    private void removeFavorite() {
        // With nothing stored there is nothing to remove; the caller has already switched the icon
        // off, so only the preference stays untouched.
        Set<String> favorites = sharedPref.getStringSet("diningFavoritesPref", null);
        if (favorites == null) {
            Log.e("Favorites", "Trying to remove a favorite when none exists");
            return;
        }
        //copy the stored set so the change is detected and written
        favorites = new HashSet<>(favorites);
        // Removing a key that is absent leaves the copy unchanged, and it is still written back.
        favorites.remove(location.locationKey);
        sharedPref.edit().putStringSet("diningFavoritesPref", favorites).apply();

        updateFavoritesWidget();
    }

    /**
     * Updates the glance widget for favorites.
     */
    private void updateFavoritesWidget() {
        // Sends the standard widget-update broadcast to WidgetProvider with every widget id it
        // owns, so each placed widget redraws with the new favorites; when none is placed, the id
        // array is empty.
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    // --------------- Activity Lifecycle Callbacks -----------

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        //note that the view is being created
        Bundle bundle = new Bundle();
        // Reads location.name, which onCreate has already parsed before onResume can run.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Dining Detail Screen for " + location.name);
        bundle.putString("activity", "DiningLocationActivity");
        mFirebaseAnalytics.logEvent("View", bundle);

        //filter food items to select preferences
        if (initialLoad)
            listAdapter.filterFoodItems(sharedPref);
    }

    /**
     * Function for updating UI for an error on task processing
     */
    public void onDownloadMenuTaskError() {
        // Error path: hides the spinner and appends the no-menu label after the existing header
        // rows; the empty adapter from onCreate stays in place.
        findViewById(R.id.loadingBar).setVisibility(View.GONE);
        ExpandableListView diningMenuExpandableListView = (ExpandableListView) findViewById(R.id.diningMenuExpandableListView);
        TextView noMenuLabel = new TextView(this); //no menu available for online section
        noMenuLabel.setText(getResources().getString(R.string.label_dining_no_menu_available));
        diningMenuExpandableListView.addHeaderView(noMenuLabel);
    }

    /**
     * Function for onDownloadMenuTaskComplete
     * @param menuToday menu downloaded for today
     * @param menuTomorrow menu downloaded for tomorrow
     */
    public void onDownloadMenuComplete(JSONObject menuToday, JSONObject menuTomorrow) {
        // Both days go into one list, today's groups first, each titled in the form "Today -
        // Lunch".
        ArrayList<ParentItem> menu = new ArrayList<>();
        // Meal keys looked up in each day's JSON; this order is also the group order within a day.
        String meals[] = {"breakfast", "brunch", "lunch", "dinner", "nightowl"};

        //update menu creating
        ExpandableListView diningMenuExpandableListView = (ExpandableListView) findViewById(R.id.diningMenuExpandableListView);
        // parseMenu returns false for a null day, and also when none of the five meal keys exists
        // in that day's JSON.
        boolean todayMenuFound = parseMenu(menuToday, menu, meals, "Today");
        boolean tomorrowMenuFound = parseMenu(menuTomorrow, menu, meals, "Tomorrow");

        // Only for keys other than these two are the link buttons hidden and the no-menu label
        // considered.
        if (!location.locationKey.equals("starbucks") && !location.locationKey.equals("sushiGusto")) {
            //hide unused buttons and indicate online menu isn't available when one is required
            findViewById(R.id.starbucksMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiMenuButton).setVisibility(View.GONE);
            findViewById(R.id.sushiNutritionButton).setVisibility(View.GONE);

            // The label appears only when neither day yielded any meal key; if one day fails, the
            // other day's groups still show.
            if (!todayMenuFound && !tomorrowMenuFound) { //both failed to retrieve. add menu unavailable message
                findViewById(R.id.loadingBar).setVisibility(View.GONE);

                TextView noMenuLabel = new TextView(this); //no menu available for online section
                noMenuLabel.setText(getResources().getString(R.string.label_dining_no_menu_available));
                diningMenuExpandableListView.addHeaderView(noMenuLabel);
            }
        }

        //update list functionality for expandable list
        listAdapter = new ExpandableListViewAdapter(this, menu);
        diningMenuExpandableListView.setAdapter(listAdapter);

        //filter preferences
        initialLoad = true;
        listAdapter.filterFoodItems(sharedPref);

        //disable loading bar - all services complete
        findViewById(R.id.loadingBar).setVisibility(View.GONE);
    }

    /**
     * parse a diningMenu returned by the MobileAPI
     * @param currentDayMenu menu to parse
     * @param menu menu to parse information into
     * @param meals list of all possible meals
     * @param prefixForSection a prefix to name sub-sections of the menu (today vs tomorrow)
     * @return true if at least one meal could be read from the menu, false otherwise
     */
    private boolean parseMenu(JSONObject currentDayMenu, List<ParentItem> menu, String[] meals, String prefixForSection){
        // A null day comes from a failed download in DownloadMenuTask.
        if (currentDayMenu == null) //menu failed to download
            return false;
        // Counts meal keys that threw on lookup, not empty meals: an existing but empty array is
        // not null and still adds a heading with no items.
        int missingMeals = 0; //count unsuccessful menu items
        for(String meal : meals) {
            JSONArray currentMeal = null;
            try {
                // Throws when the key is absent or its value is not an array, a JSON null
                // included.
                currentMeal = currentDayMenu.getJSONArray(meal);
            } catch (JSONException e) {
                missingMeals++;
                Log.e("MenuParsing", e.getMessage());
            }
            if(currentMeal == null) //catches both errors and empty meals
                continue; // don't add the meal to the expandable menu
            try{
                // Capitalizes the key for display: "nightowl" becomes "Nightowl", giving a heading
                // such as "Tomorrow - Nightowl".
                String mealName = meal.substring(0, 1).toUpperCase() + meal.substring(1).toLowerCase();
                ParentItem heading = new ParentItem(prefixForSection + " - " + mealName);

                // Groups this meal's items by their Course value; a course is created the first
                // time its name appears, so addMenuItem always finds a match.
                DiningCourseList courseList = new DiningCourseList();
                for(int j = 0; j < currentMeal.length(); ++j){
                    JSONObject currentFoodItem = currentMeal.getJSONObject(j);
                    MenuItemObject foodItem = this.processMenuItem(currentFoodItem);
                    // An item that could not be read is left out of the meal.
                    if(foodItem == null)
                        continue;

                    if(!courseList.courseExists(foodItem.course))
                        courseList.addCourse(new DiningCourseObject(foodItem.course));

                    courseList.addMenuItem(foodItem);
                }

                // Sorting happens after every item is in place, so the display order does not
                // depend on the order of the JSON array.
                courseList.sortCourses();
                List<DiningCourseObject> courses = courseList.getCourses();
                // Flattens the courses into the heading's child list: each course adds a subheader
                // ChildItem followed by its items. filterFoodItems relies on this shape to tell
                // which course each item belongs to.
                for(int j = 0; j < courses.size(); ++j){
                    heading.getChildItemList().add(new ChildItem(courses.get(j).courseName));

                    List<MenuItemObject> mealCourseMenuItems = courses.get(j).menuItems;
                    for(int k = 0; k < mealCourseMenuItems.size(); ++k){
                        heading.getChildItemList().add(new ChildItem(mealCourseMenuItems.get(k)));
                    }
                }
                // A JSONException on any element skips this whole meal; meals added earlier stay
                // in the list.
                menu.add(heading);
            } catch(JSONException e){
                Log.e("MenuParsing", e.getMessage());
            }
        }

        // Example: if only "lunch" and "dinner" exist, three lookups fail and 3 != 5, so the
        // result is true; only five failures give false.
        return missingMeals != meals.length;
    }

    /**
     * Builds a menu item from its JSON representation
     * @param menuItem
     * @return the menu item, or null when it could not be parsed
     */
    private MenuItemObject processMenuItem(JSONObject menuItem){
        // Copies each field as a string into a new MenuItemObject. "AllergenList" is read without
        // a guard, so an item lacking it throws JSONException, which is logged, and the method
        // returns null. Every other field is set only when isNull is false, that is, when the key
        // exists and is not JSON null; otherwise its setter is never called.
        try{
            MenuItemObject foodItem = new MenuItemObject();

            foodItem.setAllergenList(menuItem.getString("AllergenList"));

            if(!menuItem.isNull("Calcium_milligram")) {
                foodItem.setCalcium_mg(menuItem.getString("Calcium_milligram"));
            }
            if(!menuItem.isNull("Calcium_percent")) {
                foodItem.setCalcium_percent(menuItem.getString("Calcium_percent"));
            }
            if(!menuItem.isNull("CaloriesfromFat_value")) {
                foodItem.setCaloriesFromFat(menuItem.getString("CaloriesfromFat_value"));
            }
            if(!menuItem.isNull("Cholesterol_milligram")) {
                foodItem.setCholesterol_mg(menuItem.getString("Cholesterol_milligram"));
            }
            if(!menuItem.isNull("Cholesterol_percent")) {
                foodItem.setCholesterol_percent(menuItem.getString("Cholesterol_percent"));
            }
            // Course decides which subheader the item is grouped under in parseMenu.
            if(!menuItem.isNull("Course")) {
                foodItem.setCourse(menuItem.getString("Course"));
            }
            if(!menuItem.isNull("Date")) {
                foodItem.setDate(menuItem.getString("Date"));
            }
            // Description becomes the ChildItem's display name in the list.
            if(!menuItem.isNull("Description")) {
                foodItem.setDescription(menuItem.getString("Description"));
            }
            if(!menuItem.isNull("FattyAcidTotalSat_gram")) {
                foodItem.setFattyAcidSat_gram(menuItem.getString("FattyAcidTotalSat_gram"));
            }
            if(!menuItem.isNull("FattyAcidTotalSat_percent")) {
                foodItem.setFattyAcidSat_percent(menuItem.getString("FattyAcidTotalSat_percent"));
            }
            if(!menuItem.isNull("FattyAcidTotalTrans_gram")) {
                foodItem.setFattyAcidTrans_gram(menuItem.getString("FattyAcidTotalTrans_gram"));
            }
            if(!menuItem.isNull("FiberTotalDietary_gram")) {
                foodItem.setFiber_gram(menuItem.getString("FiberTotalDietary_gram"));
            }
            if(!menuItem.isNull("FiberTotalDietary_percent")) {
                foodItem.setFiber_percent(menuItem.getString("FiberTotalDietary_percent"));
            }
            if(!menuItem.isNull("IngredList")) {
                foodItem.setIngredients(menuItem.getString("IngredList"));
            }
            if(!menuItem.isNull("Iron_milligram")) {
                foodItem.setIron_mg(menuItem.getString("Iron_milligram"));
            }
            if(!menuItem.isNull("Iron_percent")) {
                foodItem.setIron_percent(menuItem.getString("Iron_percent"));
            }
            if(!menuItem.isNull("ItemName")) {
                foodItem.setItemName(menuItem.getString("ItemName"));
            }
            if(!menuItem.isNull("KCAL_value")) {
                foodItem.setKcal_value(menuItem.getString("KCAL_value"));
            }
            if(!menuItem.isNull("Location")) {
                foodItem.setLocation(menuItem.getString("Location"));
            }
            if(!menuItem.isNull("Meal")) {
                foodItem.setMeal(menuItem.getString("Meal"));
            }
            if(!menuItem.isNull("Potassium_milligram")) {
                foodItem.setPotassium_mg(menuItem.getString("Potassium_milligram"));
            }
            if(!menuItem.isNull("Potassium_percent")) {
                foodItem.setPotassium_percent(menuItem.getString("Potassium_percent"));
            }
            if(!menuItem.isNull("Protein_gram")) {
                foodItem.setProtein_gram(menuItem.getString("Protein_gram"));
            }
            if(!menuItem.isNull("Protein_percent")) {
                foodItem.setProtein_percent(menuItem.getString("Protein_percent"));
            }
            if(!menuItem.isNull("ServingItemuofmDesc")) {
                foodItem.setServingItemDesc(menuItem.getString("ServingItemuofmDesc"));
            }
            if(!menuItem.isNull("ServingsPerContainer")) {
                foodItem.setServingsPerContainer(menuItem.getString("ServingsPerContainer"));
            }
            if(!menuItem.isNull("Sodium_milligram")) {
                foodItem.setSodium_mg(menuItem.getString("Sodium_milligram"));
            }
            if(!menuItem.isNull("Sodium_percent")) {
                foodItem.setSodium_percent(menuItem.getString("Sodium_percent"));
            }
            if(!menuItem.isNull("SugarTotal_gram")) {
                foodItem.setSugar_gram(menuItem.getString("SugarTotal_gram"));
            }
            if(!menuItem.isNull("SugarTotal_percent")) {
                foodItem.setSugar_percent(menuItem.getString("SugarTotal_percent"));
            }
            if(!menuItem.isNull("SuggestedServingItemuofmDesc")) {
                foodItem.setSuggestedServing(menuItem.getString("SuggestedServingItemuofmDesc"));
            }
            if(!menuItem.isNull("TotalCarb_gram")) {
                foodItem.setCarb_gram(menuItem.getString("TotalCarb_gram"));
            }
            if(!menuItem.isNull("TotalCarb_percent")) {
                foodItem.setCarb_percent(menuItem.getString("TotalCarb_percent"));
            }
            if(!menuItem.isNull("TotalFat_gram")) {
                foodItem.setFat_gram(menuItem.getString("TotalFat_gram"));
            }
            if(!menuItem.isNull("TotalFat_percent")) {
                foodItem.setFat_percent(menuItem.getString("TotalFat_percent"));
            }
            // The trait string is checked both by the dietary filter and by the row's trait icons.
            if(!menuItem.isNull("TraitList")) {
                foodItem.setTraitList(menuItem.getString("TraitList"));
            }
            if(!menuItem.isNull("VitaminDGM_percent")) {
                foodItem.setVitaminDGM_percent(menuItem.getString("VitaminDGM_percent"));
            }
            if(!menuItem.isNull("VitaminDGM_gram")) {
                foodItem.setVitaminDGM_gram(menuItem.getString("VitaminDGM_gram"));
            }

            return foodItem;
        } catch(JSONException e){
            Log.e("ParseFood", e.getMessage());
        }
        // Reached only after a JSONException; parseMenu leaves the item out.
        return null;
    }

    /**
     * Listens for clicks on the top right buttons, specifically favorites
     * @param item The menu item chosen
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favorite case flips isFavorite before persisting, so the icon and the stored set
        // both follow the new value.
        switch (item.getItemId()) {

            case R.id.action_location_favorite:
                isFavorite = !isFavorite;
                if (isFavorite) {
                    favoritesItem.setIcon(android.R.drawable.btn_star_big_on);
                    saveFavorite();
                } else {
                    favoritesItem.setIcon(android.R.drawable.btn_star_big_off);
                    removeFavorite();
                }
                break;
            case R.id.action_location_map:
                // Opens the map screen with the location's name, coordinates, address,
                // abbreviation and number as extras.
                if(location != null) {
                    Intent intentToMap = new Intent(getBaseContext(), CampusMapInfoActivity.class);

                    intentToMap.putExtra("buildingName" , location.name);
                    intentToMap.putExtra("buildingLat" , location.latitude);
                    intentToMap.putExtra("buildingLon" , location.longitude);
                    intentToMap.putExtra("buildingAddress" , location.address);
                    intentToMap.putExtra("buildingAbbreviation" , location.abbreviation);
                    intentToMap.putExtra("buildingNumber" , location.number);
                    startActivity(intentToMap);
                }
                break;
            default:
                break;
        }
        // Every case, handled ones included, falls through to the superclass, and its result is
        // what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Class which wraps the ExpandableListViewAdapter for use when adding a name for the parent items
     */
    public class ParentItem {
        /**
         * Full, unfiltered children as parseMenu builds them: course subheaders, each followed by
         * that course's items.
         */
        private List<ChildItem> childItemList = new ArrayList<ChildItem>();
        /**
         * What the adapter actually displays; filterFoodItems rebuilds it from childItemList, and
         * it stays empty until then.
         */
        private List<ChildItem> filteredChildItemList = new ArrayList<ChildItem>();
        private String sectionName;

        public ParentItem(String sectionName)
        {
            this.sectionName = sectionName;
        }

        public List<ChildItem> getChildItemList()
        {
            return childItemList;
        }

        public List<ChildItem> getFilteredChildItemList()
        {
            return filteredChildItemList;
        }

        /**
         * getGroupView shows this string as the group title.
         */
        public String toString() {
            return sectionName;
        }
    }

    /**
     * Class which wraps the ExpandableListViewAdapter for use with adding a name for the child items
     */
    public class ChildItem {
        /**
         * The description for food rows; the course name for subheaders and the message text for
         * the placeholder.
         */
        public String name;
        public boolean isSubHeader = false;
        /**
         * Marks the single placeholder row added when filtering empties a group; getChildView
         * draws it without icons.
         */
        public boolean isWarningMessage = false;
        public Button button;

        /**
         * Set only by the food-item constructor; subheaders and the placeholder leave it null.
         */
        public MenuItemObject menuObject;

        /**
         * Food-item row: the label text comes from the item's description.
         */
        public ChildItem(MenuItemObject menuItem){
            this.name = menuItem.description;
            this.menuObject = menuItem;
        }

        /**
         * Subheader row; the filter's placeholder also uses this constructor and then clears
         * isSubHeader.
         */
        public ChildItem(String menuCourse)
        {
            isSubHeader = true;
            name = menuCourse;
        }

        public String toString() {
            // Subheaders display in upper case, so a course named "entrees" shows as "ENTREES".
            if (isSubHeader)
                return name.toUpperCase();
            return name;
        }
    }

    /**
     * Construct a header for the sections within the list
     * @param context
     * @return section header
     */
    public TextView createSectionHeader(Context context) {
        // Base header: themed text, a red bottom border, 4px bottom padding and 16sp text. The
        // null listener still marks the view clickable, so callers call setClickable(false)
        // afterwards.
        TextView widget = new TextView(context);
        // TextView.setTextAppearance(int) exists only from API 23, so older versions go through
        // TextViewCompat.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            TextViewCompat.setTextAppearance(widget, R.style.NcsuTheme_sectionHeader);
        else
            widget.setTextAppearance(R.style.NcsuTheme_sectionHeader);
        widget.setBackgroundResource(R.drawable.border_bottom_red);
        widget.setPadding(0, 0, 0, 4);
        widget.setTextSize(16);

        widget.setOnClickListener(null);

        return widget;
    }

    /**
     * Construct a header for the sections within the list
     * @param context
     * @return section header
     */
    public TextView createSectionHeader(@NonNull Context context, @StringRes int textResID) {
        // Resolves the string resource and passes it to the String overload, which builds on the
        // base overload.
        return createSectionHeader(context, getResources().getString(textResID));
    }

    /**
     * Construct a header for the sections within the list
     * @param context
     * @return section header
     */
    public TextView createSectionHeader(@NonNull Context context, @NonNull String text) {
        // Styling comes from the base overload; only the text is added here.
        TextView widget = createSectionHeader(context);
        widget.setText(text);
        return widget;
    }

    /**
     * Adapter for the expandable menu list, filtering food items by the user's preferences
     */
    private class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Parallel arrays: when the flag foodPrefs[k] is on, the word foodPreferences[k] must
         * appear in an item's trait list. The two arrays must line up index for index.
         */
        private String[] foodPreferences = {"Halal", "Vegan", "Vegetarian", "Wolf Approved"};
        private String[] foodPrefs = {"halalPref", "veganPref", "vegetarianPref", "wolfApprovedPref"};

        /**
         * Same pairing for allergies: when allergyPrefs[k] is on, an item whose allergen list
         * contains foodAllergies[k] is hidden.
         */
        private String[] foodAllergies = {"Dairy", "Eggs", "Seafood", "Gluten", "Nuts", "Pork",
                "Soy", "Sesame", "Unknown"};
        private String[] allergyPrefs = {"dairyPref", "eggsPref", "seafoodPref", "glutenPref",
                "nutsPref", "porkPref", "soyPref", "sesamePref", "unknownPref"};
        private List<ParentItem> itemList;
        private LayoutInflater inflater;
        private Context mContext;

        /**
         * Caches the label view on each row so recycled rows skip looking it up again.
         */
        private class ViewHolder {
            TextView textLabel;
        }

        public ExpandableListViewAdapter(Context threadContext, List<ParentItem> ItemList) {
            inflater = LayoutInflater.from(threadContext);
            this.itemList = ItemList;
            mContext = threadContext;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            // Positions index the filtered list, so they change whenever filterFoodItems runs.
            ParentItem pi = itemList.get(groupPosition);
            return pi.getFilteredChildItemList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Zero for every group until filterFoodItems has filled the filtered lists.
            return itemList.get(groupPosition).getFilteredChildItemList().size();
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder childHolder;
            ChildItem child = getChild(groupPosition, childPosition);

            //create the row view or reuse a recycled one
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dining_menu_item_listrow, null);
                childHolder = new ViewHolder();
                childHolder.textLabel = (TextView) convertView.findViewById(R.id.textListItemName);
                convertView.setTag(childHolder); //sets the viewholder for the row
            } else {
                // A recycled row keeps its previous text, icons and click listener until the code
                // below overwrites them.
                childHolder = (ViewHolder) convertView.getTag(); //saves time getting the viewholder
            }

            //indicate that filtering from preferences removes all meals
            if (child.isWarningMessage) {
                // Placeholder row: plain black text, drawn in the food-row style but with no tag
                // set.
                childHolder.textLabel.setText(child.name);
                childHolder.textLabel.setTypeface(null, Typeface.NORMAL);
                childHolder.textLabel.setTextColor(Color.BLACK);
                childHolder.textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                childHolder.textLabel.setPadding(10, 0, 0, 0);

                ImageView dairyIcon = (ImageView) convertView.findViewById(R.id.dairy_icon);
                ImageView eggsIcon = (ImageView) convertView.findViewById(R.id.egg_icon);
                ImageView glutenIcon = (ImageView) convertView.findViewById(R.id.gluten_icon);
                ImageView halalIcon = (ImageView) convertView.findViewById(R.id.halal_icon);
                ImageView nutsIcon = (ImageView) convertView.findViewById(R.id.nut_icon);
                ImageView porkIcon = (ImageView) convertView.findViewById(R.id.pork_icon);
                ImageView seafoodIcon = (ImageView) convertView.findViewById(R.id.seafood_icon);
                ImageView soyIcon = (ImageView) convertView.findViewById(R.id.soy_icon);
                ImageView unknownIcon = (ImageView) convertView.findViewById(R.id.unknown_icon);
                ImageView veganIcon = (ImageView) convertView.findViewById(R.id.vegan_icon);
                ImageView vegetarianIcon = (ImageView) convertView.findViewById(R.id.vegetarian_icon);
                ImageView sesameIcon = (ImageView) convertView.findViewById(R.id.sesame_icon);
                ImageView wolfapprovedIcon = (ImageView) convertView.findViewById(R.id.wolf_approved_icon);

                // Every icon is hidden because a recycled row may still show icons from a food
                // item.
                dairyIcon.setVisibility(View.GONE);
                eggsIcon.setVisibility(View.GONE);
                glutenIcon.setVisibility(View.GONE);
                halalIcon.setVisibility(View.GONE);
                nutsIcon.setVisibility(View.GONE);
                porkIcon.setVisibility(View.GONE);
                seafoodIcon.setVisibility(View.GONE);
                soyIcon.setVisibility(View.GONE);
                unknownIcon.setVisibility(View.GONE);
                veganIcon.setVisibility(View.GONE);
                vegetarianIcon.setVisibility(View.GONE);
                sesameIcon.setVisibility(View.GONE);
                wolfapprovedIcon.setVisibility(View.GONE);
                // Returns early, so the placeholder never reaches the allergen and trait parsing
                // below.
                return convertView;
            }

            childHolder.textLabel.setText(child.toString());
            ImageView dairyIcon = (ImageView) convertView.findViewById(R.id.dairy_icon);
            ImageView eggsIcon = (ImageView) convertView.findViewById(R.id.egg_icon);
            ImageView glutenIcon = (ImageView) convertView.findViewById(R.id.gluten_icon);
            ImageView halalIcon = (ImageView) convertView.findViewById(R.id.halal_icon);
            ImageView nutsIcon = (ImageView) convertView.findViewById(R.id.nut_icon);
            ImageView porkIcon = (ImageView) convertView.findViewById(R.id.pork_icon);
            ImageView seafoodIcon = (ImageView) convertView.findViewById(R.id.seafood_icon);
            ImageView soyIcon = (ImageView) convertView.findViewById(R.id.soy_icon);
            ImageView unknownIcon = (ImageView) convertView.findViewById(R.id.unknown_icon);
            ImageView veganIcon = (ImageView) convertView.findViewById(R.id.vegan_icon);
            ImageView vegetarianIcon = (ImageView) convertView.findViewById(R.id.vegetarian_icon);
            ImageView sesameIcon = (ImageView) convertView.findViewById(R.id.sesame_icon);
            ImageView wolfapprovedIcon = (ImageView) convertView.findViewById(R.id.wolf_approved_icon);

            // All icons are reset to hidden first and then only the ones matching this item are
            // turned on, since recycled rows keep the visibility from their last use.
            dairyIcon.setVisibility(View.GONE);
            eggsIcon.setVisibility(View.GONE);
            glutenIcon.setVisibility(View.GONE);
            halalIcon.setVisibility(View.GONE);
            nutsIcon.setVisibility(View.GONE);
            porkIcon.setVisibility(View.GONE);
            seafoodIcon.setVisibility(View.GONE);
            soyIcon.setVisibility(View.GONE);
            unknownIcon.setVisibility(View.GONE);
            veganIcon.setVisibility(View.GONE);
            vegetarianIcon.setVisibility(View.GONE);
            sesameIcon.setVisibility(View.GONE);
            wolfapprovedIcon.setVisibility(View.GONE);

            //handles click listeners and formatting for regular food items
            if (!child.isSubHeader) {
                // The listener reads the object back from this tag at click time, so a recycled
                // row always opens the item it currently shows.
                childHolder.textLabel.setTag(child.menuObject); //attach the menu to the textview so it can be retrieved when the onClick occurs
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, DiningMenuItemActivity.class);
                        TextView textListItemName = (TextView) view.findViewById(R.id.textListItemName);
                        MenuItemObject menuObject = (MenuItemObject) textListItemName.getTag();

                        // The item goes to DiningMenuItemActivity as a JSON string under
                        // "menuItemString".
                        intent.putExtra("menuItemString", gson.toJson(menuObject));
                        mContext.startActivity(intent);
                    }
                });
                childHolder.textLabel.setTypeface(null, Typeface.NORMAL);
                childHolder.textLabel.setTextColor(Color.BLACK);
                childHolder.textLabel.setPadding(10, 0, 0, 0);

                TextView textListItemName = (TextView) convertView.findViewById(R.id.textListItemName);
                // The same object as child.menuObject, read back from the tag set just above.
                MenuItemObject obj = (MenuItemObject) textListItemName.getTag();


                // The allergen list is split on exactly ", " into whole tokens, so "Dairy, Eggs"
                // gives ["Dairy", "Eggs"]; an icon appears only when a token equals its word
                // exactly.
                String allergenList = obj.allergenList;
                Scanner allergeninput = new Scanner(allergenList);
                allergeninput.useDelimiter(", ");

                ArrayList<String> allergenArray = new ArrayList<>();

                while (allergeninput.hasNext()) {
                    allergenArray.add(allergeninput.next());
                }
                if (allergenArray.contains("Dairy")) {
                    dairyIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Eggs")) {
                    eggsIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Gluten")) {
                    glutenIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Nuts")) {
                    nutsIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Pork")) {
                    porkIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Seafood")) {
                    seafoodIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Soy")) {
                    soyIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Sesame")) {
                    sesameIcon.setVisibility(View.VISIBLE);
                }
                if (allergenArray.contains("Unknown")) {
                    unknownIcon.setVisibility(View.VISIBLE);
                }

                // Traits are split the same way; the halal icon needs the exact token "Halal (U)",
                // while the filter's substring test for "Halal" also accepts it.
                String traitList = obj.traitList;
                Scanner traitinput = new Scanner(traitList);
                traitinput.useDelimiter(", ");

                ArrayList<String> traitArray = new ArrayList<>();


                while (traitinput.hasNext()) {
                    traitArray.add(traitinput.next());
                }
                if (traitArray.contains("Halal (U)")) {
                    halalIcon.setVisibility(View.VISIBLE);
                }
                if (traitArray.contains("Vegan")) {
                    veganIcon.setVisibility(View.VISIBLE);
                }
                if (traitArray.contains("Vegetarian")) {
                    vegetarianIcon.setVisibility(View.VISIBLE);
                }
                if (traitArray.contains("Wolf Approved")) {
                    wolfapprovedIcon.setVisibility(View.VISIBLE);
                }

            } else { //sets course header formatting
                // Clears any listener a recycled food row left on this view, so tapping a course
                // header does nothing.
                convertView.setOnClickListener(null);
                childHolder.textLabel.setTypeface(null, Typeface.BOLD);
                // Fully opaque red in ARGB, setting course headers apart from the black item text.
                childHolder.textLabel.setTextColor(0xFFcc0000);
                childHolder.textLabel.setPadding(0, 0, 0, 0);

            }

            return convertView;
        }

        @Override
        public int getGroupCount() {
            return itemList.size();
        }

        @Override
        public ParentItem getGroup(int groupPosition) {
            return itemList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                // Group rows use their own heading layout but the same ViewHolder shape, keyed on
                // textListItemName.
                convertView = inflater.inflate(R.layout.dining_menu_heading_listrow, null);
                viewHolder = new ViewHolder();
                viewHolder.textLabel = (TextView) convertView.findViewById(R.id.textListItemName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ParentItem parentItem = getGroup(groupPosition);

            // Shows the group title, for example "Today - Lunch".
            viewHolder.textLabel.setText(parentItem.toString());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Filters food items based on user preferences
         *
         * @param sharedPref
         */
        public void filterFoodItems(SharedPreferences sharedPref) {
            // Rebuilds each group's filtered list. An item is dropped when any enabled allergy
            // word occurs in its allergen list, or when any enabled preference word is missing
            // from its trait list. Surviving items are buffered per course and written out with
            // their subheader only if at least one survives, so a course with no remaining items
            // disappears.
            for (int i = 0; i < itemList.size(); ++i) {
                ParentItem p = itemList.get(i);
                List<ChildItem> children = p.getChildItemList();
                List<ChildItem> childrenFiltered = p.getFilteredChildItemList();
                // Clearing first lets this run again on every onResume without duplicating rows.
                childrenFiltered.clear();
                List<ChildItem> potentialChildren = new ArrayList<ChildItem>();
                ChildItem course = null;
                for (int j = 0; j < children.size(); ++j) {
                    ChildItem c = children.get(j); //filter the menu item
                    if (!c.isSubHeader) {
                        boolean allergy = false;
                        for (int k = 0; k < allergyPrefs.length; ++k) {
                            // A substring test on the raw allergen string, not the token match the
                            // row icons use.
                            boolean allergenInList = c.menuObject.allergenList.contains(foodAllergies[k]);
                            if (sharedPref.getBoolean(allergyPrefs[k], false) && allergenInList) {
                                allergy = true;
                                break;
                            }
                        }
                        boolean dietaryRestriction = false;
                        for (int k = 0; k < foodPrefs.length; ++k) {
                            boolean isPreference = c.menuObject.traitList.contains(foodPreferences[k]);
                            // Preferences act as requirements: with the vegan flag on, an item
                            // whose trait list lacks "Vegan" is excluded. With no flags set, both
                            // loops find nothing and every item is kept.
                            if (sharedPref.getBoolean(foodPrefs[k], false) && !isPreference) {
                                dietaryRestriction = true;
                                break;
                            }
                        }
                        if (!allergy && !dietaryRestriction)
                            potentialChildren.add(c);

                        //add the remaining items to the final list when the end is reached
                        if (j == children.size() - 1) {
                            if (potentialChildren.size() > 0) {
                                childrenFiltered.add(course);
                                childrenFiltered.addAll(potentialChildren);
                            }
                        }
                    } else {
                        //combine any found potential children (child items found in previous course) with the list of filtered items.
                        //Add the filtered items and the course title to the list so that the course can be retrieved as a header instead of sub header
                        if (!potentialChildren.isEmpty() && course != null) {
                            childrenFiltered.add(course);
                            childrenFiltered.addAll(potentialChildren);
                            potentialChildren.clear();
                        }
                        // From here on, buffered items belong to this subheader until the next
                        // one, or the end of the list, writes them out.
                        course = c;
                    }
                }

                //indicate that there is no valid foods based on filter preferences
                if (childrenFiltered.size() == 0) {
                    ChildItem noItemsMsg = new ChildItem("No available foods based on your preferences");
                    noItemsMsg.isWarningMessage = true;
                    noItemsMsg.isSubHeader = false;
                    childrenFiltered.add(noItemsMsg);
                }
            }
            // Redraws the list so the group child counts reflect the new filtered lists.
            notifyDataSetChanged();
        }
    }

    /**
     * Collects one meal's courses in first-seen order. addCourse must come before addMenuItem for
     * a course name, because addMenuItem only appends to an existing course with the same name and
     * otherwise drops the item.
     */
    private class DiningCourseList{
        private List<DiningCourseObject> courses;

        public DiningCourseList(){
            this.courses = new ArrayList<>();
        }

        public void addCourse(DiningCourseObject course){
            courses.add(course);
        }

        public void addMenuItem(MenuItemObject menuItem){
            // Appends the item to the first course whose name equals the item's course; names are
            // unique because parseMenu checks courseExists before adding.
            for(int i = 0; i < courses.size(); ++i){
                if(courses.get(i).courseName.equals(menuItem.course)){
                    courses.get(i).addItem(menuItem);
                    break;
                }
            }
        }

        public List<DiningCourseObject> getCourses(){
            return courses;
        }

        /**
         * Linear search by exact, case-sensitive name.
         */
        public boolean courseExists(String courseName){
            for(int i = 0; i < courses.size(); ++i){
                if(courses.get(i).courseName.equals(courseName))
                    return true;
            }
            return false;
        }

        /**
         * Sorts items inside each course, then the courses themselves by DiningCourseObject's
         * natural ordering.
         */
        public void sortCourses(){
            for(DiningCourseObject course : courses)
                course.sortMenuItems();
            Collections.sort(courses);
        }
    }

    /**
     * Responsible for downloading the dining menu.
     * Execute the task, expects a menu to return. On failure menu will be null or empty
     */
    private class DownloadMenuTask implements Callable<ApiResultObject> {
        /**
         * The location key string passed to the menu API for both days.
         */
        private String locationKey;

        public DownloadMenuTask(String locationKey){
            this.locationKey = locationKey;
        }

        /**
         * Runs on the executor thread and makes both requests in sequence. A JSONException on
         * either one leaves that day's entry null without stopping the other; only JSONException
         * is caught here.
         */
        @Override
        public ApiResultObject call() {
            JSONObject menuToday;
            try {
                // Called without a date, for today's menu.
                menuToday = MobileApi.getDiningMenu(locationKey);
            } catch (JSONException e) {
                menuToday = null;
                Log.e("DownloadMenu", "Today: " + e.getMessage());
            }

            JSONObject menuTomorrow;
            String tomorrowsDate;
            try {
                // Adding one DAY_OF_MONTH rolls the month and year over as needed, so the last day
                // of a month yields the first day of the next.
                GregorianCalendar tomorrow = new GregorianCalendar();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                DecimalFormat twoPlacedNumberFormat = new DecimalFormat("00");
                // Calendar.MONTH is zero-based, hence the +1. The "00" pattern pads single digits,
                // so month index 2 becomes "03" and day 7 becomes "07", giving a year-month-day
                // string joined by hyphens.
                String month = twoPlacedNumberFormat.format(tomorrow.get(Calendar.MONTH) + 1);
                String day = twoPlacedNumberFormat.format(tomorrow.get(Calendar.DAY_OF_MONTH));
                tomorrowsDate = tomorrow.get(Calendar.YEAR) + "-" + month + "-" + day;
                Log.d("tmrwDate", tomorrowsDate);
                menuTomorrow = MobileApi.getDiningMenu(locationKey, tomorrowsDate);
            } catch (JSONException e) {
                menuTomorrow = null;
                Log.e("DownloadMenu", "Tomorrow: " + e.getMessage());
            }

            // Always two entries, today first, matching how the callback in onCreate unpacks them;
            // this method never returns a null result, so the nulls that matter are the individual
            // entries.
            JSONObject[] menus = {menuToday, menuTomorrow};
            return new ApiResultObject(menus, null);
        }
    }
}
