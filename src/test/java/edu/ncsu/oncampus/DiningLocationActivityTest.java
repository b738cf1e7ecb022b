/*
 * Robolectric tests for the screen opened by tapping a location in the dining list. They cover the
 * header rows, the expandable meal groups with their dietary icons, filtering by saved
 * preferences, dish nutrition, the favourite star, the map item, the menu links and the no-menu
 * label. Each screen is reached through locationRowIntent, which goes through DiningActivityTest's
 * path from home, so both test classes read the same served data. headers() and group() flatten
 * the menu into text for the assertions. Tests that edit the data or go offline restore the data
 * folder or proxy port in finally blocks.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListView;

@RunWith(RobolectricTestRunner.class)
public class DiningLocationActivityTest {
    private ActivityController<DiningLocationActivity> controller;
    private DiningLocationActivity location;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIns.start();
    }

    /** From home, the dining list's row named name, tapped; returns the intent it started. */
    static Intent locationRowIntent(String name) {
        // Opens a new dining screen each call, so the intent reflects the currently served data.
        DiningActivity dining = DiningActivityTest.openDiningFromHome().get();
        ListView list = dining.findViewById(R.id.dining_location_list);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row with a matching name is clicked; the earliest intent not yet taken is
            // returned, so a duplicate name still yields the first one.
            if (((TextView) row.findViewById(R.id.textListItemName)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
            }
        }
        return shadowOf(dining).getNextStartedActivity();
    }

    private void open(String name) {
        controller = Robolectric.buildActivity(DiningLocationActivity.class, locationRowIntent(name)).setup();
        location = controller.get();
        // The loading bar is hidden once the menu load has ended, whether it succeeded or failed.
        StandIns.waitFor(() -> location.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
    }

    private ExpandableListView menu() {
        return location.findViewById(R.id.diningMenuExpandableListView);
    }

    /** The texts of the rows above the meals. */
    private String headers() {
        StringBuilder text = new StringBuilder();
        // Header views are rows added above the meal groups, read through Robolectric's list
        // shadow.
        for (View header : ((ShadowListView) Shadow.extract(menu())).getHeaderViews()) {
            text.append(((TextView) header).getText()).append('\n');
        }
        return text.toString();
    }

    private View child(int group, int child) {
        ExpandableListAdapter adapter = menu().getExpandableListAdapter();
        // With a null convertView the adapter builds a new row each call, so rows can be read even
        // while their group is collapsed.
        return adapter.getChildView(group, child, false, null, menu());
    }

    /** A group's title, then each child row's text followed by its shown icons' descriptions. */
    private String group(int group) {
        ExpandableListAdapter adapter = menu().getExpandableListAdapter();
        StringBuilder text = new StringBuilder(adapter.getGroup(group).toString()).append(':');
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            ViewGroup row = (ViewGroup) child(group, c);
            text.append(' ').append(((TextView) row.findViewById(R.id.textListItemName)).getText());
            // Only direct children that are visible ImageViews count; for example, a row with
            // visible Dairy and Eggs icons reads "Scrambled Eggs[Dairy][Eggs]".
            for (int i = 0; i < row.getChildCount(); i++) {
                View icon = row.getChildAt(i);
                if (icon instanceof ImageView && icon.getVisibility() == View.VISIBLE) {
                    text.append('[').append(icon.getContentDescription()).append(']');
                }
            }
            text.append(';');
        }
        return text.toString();
    }

    private Intent startedBy(View view) {
        view.performClick();
        return shadowOf(location).getNextStartedActivity();
    }

    private Intent startedByMenuItem(int id) {
        ((Toolbar) location.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(location).getNextStartedActivity();
    }

    @Test
    public void showsHoursAndTodaysAndTomorrowsMealsByCourse() {
        open("Fountain Dining Hall");
        assertEquals("Fountain", ((TextView) location.findViewById(R.id.textHeader)).getText().toString());
        assertEquals("Location\nFountain\nToday's Hours\n7:00 AM - 8:00 PM\nTomorrow's Hours\n"
                + "7:00 AM - 2:00 PM\nMenu\nNutrition Guide\n", headers());

        ExpandableListView menu = menu();
        // Every meal group starts collapsed, which is why group() reads its rows through the
        // adapter.
        assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 4; g++) {
            assertFalse(menu.isGroupExpanded(g));
        }
        assertEquals("Today - Breakfast: HOT BREAKFAST; Scrambled Eggs[Dairy][Eggs];", group(0));
        assertEquals("Today - Lunch: ENTREES; Cheese Pizza[Dairy][Gluten][Vegetarian];"
                + " Grilled Chicken[Halal][Wolf Approved]; SALADS; Garden Salad[Soy][Sesame][Vegan][Vegetarian];",
                group(1));
        assertEquals("Tomorrow - Lunch", menu.getExpandableListAdapter().getGroup(3).toString());
    }

    @Test
    public void dishWithoutAnAllergenListIsLeftOutOfItsMeal() throws java.io.IOException {
        // Removing the empty AllergenList field from the Entrees dish drops that row, while the
        // meal count stays at 4.
        DiningActivityTest.serveEdited(folder.getRoot().toPath(), "menu/fountain",
                menu -> menu.replace("{\"AllergenList\":\"\",\"Course\":\"Entrees\",", "{\"Course\":\"Entrees\","));
        try {
            open("Fountain Dining Hall");
        } finally {
            DiningActivityTest.serveTestData();
        }
        assertEquals(4, menu().getExpandableListAdapter().getGroupCount());
        assertEquals("Today - Lunch: ENTREES; Cheese Pizza[Dairy][Gluten][Vegetarian];"
                + " SALADS; Garden Salad[Soy][Sesame][Vegan][Vegetarian];", group(1));
    }

    @Test
    public void savedPreferencesFilterTheMeals() {
        open("Fountain Dining Hall");
        location.findViewById(R.id.food_preferences_layout).performClick();
        Intent intent = shadowOf(location).getNextStartedActivity();
        // The location screen is stopped while the preferences screen is open and restarted after
        // it finishes, so the new filter is applied on return.
        controller.pause().stop();
        DiningPreferencesActivity prefs = Robolectric.buildActivity(DiningPreferencesActivity.class, intent)
                .setup().get();
        ((Switch) prefs.findViewById(R.id.vegan)).performClick();
        prefs.finish();
        controller.restart().resume();

        // Shown as a meal's only row when the filter removes every dish.
        String none = "No available foods based on your preferences";
        assertEquals("Today - Breakfast: " + none + ";", group(0));
        assertEquals("Today - Lunch: SALADS; Garden Salad[Soy][Sesame][Vegan][Vegetarian];", group(1));

        // An allergy hides a dish whose allergen list names it.
        prefs.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("sesamePref", true).apply();
        controller.pause().resume();
        assertEquals("Today - Lunch: " + none + ";", group(1));
    }

    @Test
    public void dishOpensItsNutrition() {
        open("Fountain Dining Hall");
        // Child 0 of lunch is the "ENTREES" course row, so child 1 is the first dish.
        Intent intent = startedBy(child(1, 1));
        DiningMenuItemActivity dish = Robolectric.buildActivity(DiningMenuItemActivity.class, intent).setup().get();
        int[] ids = {R.id.textHeader, R.id.textDescriptionCalories, R.id.textDescriptionProtein,
                R.id.textDescriptionFat, R.id.textDescriptionSodium, R.id.textDescriptionCalcium,
                R.id.textDescriptionServing, R.id.textDescriptionIngredients, R.id.textDescriptionAllergens,
                R.id.textDescriptionTraits};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) dish.findViewById(id)).getText()).append('|');
        }
        // The fields appear in the order of ids, each followed by '|'.
        assertEquals("Cheese Pizza|285.0|12.0 g|10.5 g|640.0 mg|0 mg|1 slice|Flour, Tomato, Mozzarella|"
                + "Dairy, Gluten|Vegetarian|", text.toString());
    }

    @Test
    public void starSavesTheFavouriteAndUpdatesTheWidget() {
        open("Fountain Dining Hall");
        SharedPreferences prefs = location.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Toolbar toolbar = location.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_location_favorite, 0);
        // The first tap stores the location's key in the favourites set.
        assertEquals(Set.of("fountain"), prefs.getStringSet("diningFavoritesPref", null));
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(toolbar.getMenu()
                .findItem(R.id.action_location_favorite).getIcon()).getCreatedFromResId());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents();
        // The most recent broadcast must be the widget update aimed at WidgetProvider; earlier
        // broadcasts are ignored.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(WidgetProvider.class.getName(), update.getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_location_favorite, 0);
        // A second tap removes the key, leaving an empty set rather than no entry.
        assertEquals(Set.of(), prefs.getStringSet("diningFavoritesPref", null));
    }

    @Test
    public void mapItemOpensTheLocationsBuilding() {
        open("Fountain Dining Hall");
        Intent intent = startedByMenuItem(R.id.action_location_map);
        assertEquals("038", intent.getStringExtra("buildingNumber"));
        CampusMapInfoActivity map = Robolectric.buildActivity(CampusMapInfoActivity.class, intent).setup().get();
        assertEquals("110 Dan Allen Drive, Raleigh NC 27607",
                ((TextView) map.findViewById(R.id.textBuildingAddress)).getText().toString());

        // The other open locations have their buildings too.
        Map<String, String> buildings = Map.of("Starbucks", "047A", "Sushi with Gusto", "047",
                "Ruckus Fast Fired", "780A", "Oval Market", "780A");
        for (Map.Entry<String, String> building : buildings.entrySet()) {
            // Each open rebuilds the whole path from home, so the locations do not affect one
            // another.
            open(building.getKey());
            intent = startedByMenuItem(R.id.action_location_map);
            assertEquals(building.getKey(), building.getValue(), intent.getStringExtra("buildingNumber"));
            map = Robolectric.buildActivity(CampusMapInfoActivity.class, intent).setup().get();
            assertEquals(building.getKey(), "Bldg Number: " + building.getValue(),
                    ((TextView) map.findViewById(R.id.textBuildingNumber)).getText().toString());
        }
    }

    @Test
    public void linksOpenTheGuideAndTheOutsideMenus() {
        open("Fountain Dining Hall");
        List<View> headers = ((ShadowListView) Shadow.extract(menu())).getHeaderViews();
        // The nutrition guide row is the last header.
        assertEquals(NutritionGuideActivity.class.getName(),
                startedBy(headers.get(headers.size() - 1)).getComponent().getClassName());

        open("Starbucks");
        assertEquals(View.GONE, location.findViewById(R.id.sushiMenuButton).getVisibility());
        assertEquals("https://www.starbucks.com/menu", loadedUrl(GeneralWebActivity.class, R.id.generalWebView,
                startedBy(location.findViewById(R.id.starbucksMenuButton))));

        open("Ruckus Fast Fired");
        assertTrue(loadedUrl(GeneralWebActivity.class, R.id.generalWebView,
                startedBy(location.findViewById(R.id.ruckusFastFiredMenuButton))).contains("ruckus-fast-fired"));

        open("Sushi with Gusto");
        Intent sushi = startedBy(location.findViewById(R.id.sushiMenuButton));
        assertTrue(loadedUrl(PDFWebView.class, R.id.webView, sushi).contains("Sushi-With-Gusto"));
        WebView web = Robolectric.buildActivity(PDFWebView.class, sushi).setup().get().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient() instanceof PDFWebViewClient);
        assertTrue(loadedUrl(PDFWebView.class, R.id.webView,
                startedBy(location.findViewById(R.id.sushiNutritionButton))).contains("nutrition"));
    }

    private static String loadedUrl(Class<? extends android.app.Activity> screen, int webViewId, Intent intent) {
        // Checks that the intent targets screen before building it and reading the URL its web
        // view last loaded.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(screen, intent).setup().get().findViewById(webViewId);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void noMenuLabelWithoutAMenuOrWhenItsDownloadFails() {
        String label = "No online menu is available for this location.";
        open("Oval Market");
        assertTrue(headers().endsWith(label + "\n"));

        String port = System.getProperty("https.proxyPort");
        // The row intent is taken while online, because the dining list needs its data; the port
        // changes only for the menu download.
        Intent fountain = locationRowIntent("Fountain Dining Hall");
        System.setProperty("https.proxyPort", "1"); // offline while the menu downloads
        try {
            location = Robolectric.buildActivity(DiningLocationActivity.class, fountain).setup().get();
            StandIns.waitFor(() -> location.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertTrue(headers().endsWith(label + "\n"));
        // A failed download leaves no meal groups at all.
        assertEquals(0, menu().getExpandableListAdapter().getGroupCount());
    }
}
