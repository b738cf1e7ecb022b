/*
 * Checks the Wolfline screen's route picker, stop list and favourite checkbox over data that
 * Homescreen loads into its static fields. setUp starts the served data and tearDown calls
 * MediaHome.restoreData, because the second test serves its own routes and stops. The activity is
 * built from the Intent of tapping the home row; pick reads and clicks the latest AlertDialog's
 * list, stops reads the screen's ListView, and choose reopens the picker before picking.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import edu.ncsu.oncampus.model.TranslocRoute;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WolflineActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() {
        MediaHome.restoreData();
    }

    /** Opens Homescreen and waits for its routes and stops to load. */
    private static Homescreen loadHome() {
        // The route list is compared by reference, so only a list that a new load puts in place
        // counts, and the wait also needs all three stop names.
        List<TranslocRoute> before = Homescreen.translocRoutes;
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        StandIns.waitFor(() -> Homescreen.translocRoutes != before && Homescreen.translocStopNames != null
                && Homescreen.translocStopNames.size() == 3);
        return home;
    }

    /** Picks a route in the picker the screen shows; returns the names the picker listed. */
    private static String[] pick(int position) {
        ListView routes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] names = new String[routes.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = routes.getItemAtPosition(i).toString();
        }
        // performItemClick fires the list's item listener, and idling the main looper runs what
        // that choice posted, so the screen is updated before it is read.
        shadowOf(routes).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    private static String[] stops(WolflineActivity wolfline) {
        ListView stops = wolfline.findViewById(R.id.wolflineStopList);
        String[] names = new String[stops.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stops.getItemAtPosition(i).toString();
        }
        return names;
    }

    @Test
    public void pickARouteSeeItsStopsAndKeepItAsFavorite() {
        Intent intent = StandIns.tapHomeRow(loadHome(), "Wolfline Schedule");
        WolflineActivity wolfline = Robolectric.buildActivity(WolflineActivity.class, intent).setup().get();
        CheckBox favorite = wolfline.findViewById(R.id.wolflineFavorite);
        assertFalse(favorite.isEnabled());

        // Index 1 of the two listed routes is Route 7 Wolf Village, whose route id 4008334 is the
        // key the favourite is kept under.
        assertEquals("Route 3 Westgrove, Route 7 Wolf Village", String.join(", ", pick(1)));
        assertEquals("Route 7 Wolf Village", ((TextView) wolfline.findViewById(R.id.wolflineRouteName)).getText().toString());
        assertEquals("Talley Student Union, Wolf Village", String.join(", ", stops(wolfline)));
        assertTrue(favorite.isEnabled());
        assertFalse(favorite.isChecked());
        favorite.performClick();
        assertTrue(Homescreen.translocRouteMap.get("4008334").isFavorite());
        // Favourites are saved in prefs as a string set of route ids under favoriteRoutesPref,
        // here just 4008334.
        assertEquals(Collections.singleton("4008334"), wolfline.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getStringSet("favoriteRoutesPref", null));

        // The next load marks it again; the "Choose Route" button reopens the picker
        loadHome();
        assertTrue(Homescreen.translocRouteMap.get("4008334").isFavorite());
        assertFalse(Homescreen.translocRouteMap.get("4008330").isFavorite());
        // Picking Route 3 unchecks the box and picking Route 7 again checks it, so the box follows
        // the picked route's favourite state.
        choose(wolfline, 0);
        assertEquals("Talley Student Union, Westgrove Tower", String.join(", ", stops(wolfline)));
        assertFalse(favorite.isChecked());
        choose(wolfline, 1);
        assertTrue(favorite.isChecked());

        // Unmarking takes it out of the saved favourites
        favorite.performClick();
        // After unmarking, the saved set is present but empty rather than removed, so getStringSet
        // does not fall back to the null default.
        assertTrue(wolfline.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getStringSet("favoriteRoutesPref", null).isEmpty());
    }

    @Test
    public void stopThatNamesAnUnknownRouteLeavesTheOtherStopsOnTheirRoutes() throws Exception {
        Path data = folder.newFolder().toPath();
        MediaHome.serveOnly(data, "mobileapi.example/transloc/routes",
                "[{\"route_id\": \"4008330\", \"long_name\": \"Route 3 Westgrove\", \"stops\": [\"4150202\", \"4150206\"]}]");
        // Stop 4150202 lists route 4008399, which the routes file lacks, beside the known 4008330.
        Files.write(data.resolve("http/mobileapi.example/transloc/stops"), ("["
                + "{\"stop_id\": \"4150202\", \"name\": \"Talley Student Union\", \"location\": {\"lat\": 35.78, \"lng\": -78.67}, \"routes\": [\"4008399\", \"4008330\"]},"
                + "{\"stop_id\": \"4150206\", \"name\": \"Westgrove Tower\", \"location\": {\"lat\": 35.77, \"lng\": -78.70}, \"routes\": [\"4008330\"]}]")
                .getBytes("UTF-8"));
        List<TranslocRoute> before = Homescreen.translocRoutes;
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        // This waits only for the route list to change, unlike loadHome, because this data has two
        // stops, not three.
        StandIns.waitFor(() -> Homescreen.translocRoutes != before);

        Intent intent = StandIns.tapHomeRow(home, "Wolfline Schedule");
        WolflineActivity wolfline = Robolectric.buildActivity(WolflineActivity.class, intent).setup().get();
        pick(0);
        // Both stops still show under Route 3, so the unknown route id drops neither stop.
        assertEquals("Talley Student Union, Westgrove Tower", String.join(", ", stops(wolfline)));
    }

    private static void choose(WolflineActivity wolfline, int position) {
        // Idling after the click lets the picker dialog show before pick reads the latest dialog.
        wolfline.findViewById(R.id.wolflineChooseRoute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(position);
    }
}
