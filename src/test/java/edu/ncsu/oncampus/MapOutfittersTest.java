/*
 * Checks the store-locations screen after a user reaches it by tapping its row on the home list,
 * and checks what the screen renders once its background reads finish. openStores builds the
 * activity and checks the loading layout after create alone, then brings it to visible. Each test
 * then polls with StandIns.waitFor until the loaded list or the error layout appears. The error
 * cases point the process-wide stubs.data property at the empty TemporaryFolder so the server
 * finds no files, and they put the old value back so later tests read the normal data.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The h1400dp qualifier gives a tall screen: the RecyclerView only creates child views for rows
 * that fit, so the count of two cards and the check that Saturday's hours row is not clipped both
 * rely on this height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MapOutfittersTest {
    /**
     * A fresh, empty folder for each test. openStoresUntilError serves from it so every request
     * misses, and the buildings test first places in it only the files it needs.
     */
    @Rule
    public TemporaryFolder noData = new TemporaryFolder();

    /**
     * Set by openStores and read by the waitFor conditions and the assertions that follow.
     */
    private Activity store;

    @Before
    public void setUp() {
        // The server has to be running before any screen starts its loads.
        StandIns.start();
    }

    /** Home → Wolfpack Outfitters; the loading view shows until the stores are read. */
    private void openStores() {
        Intent intent = StandIns.tapHomeRow("Wolfpack Outfitters");
        // Makes each test enter through the same home row a user taps, and fails early if that row
        // opens another screen.
        assertEquals(WolfpackOutfittersActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WolfpackOutfittersActivity> controller =
                Robolectric.buildActivity(WolfpackOutfittersActivity.class, intent).create();
        store = controller.get();
        ViewGroup content = store.findViewById(android.R.id.content);
        // Checked after create only, before start and resume, while the content's first child is
        // still the loading layout with a ProgressBar first.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        // Start, resume and visible attach the window, so views get laid out and the screen can
        // show the results of its loads.
        controller.start().resume().visible();
    }

    /** Opens the stores with the stand-in serving the noData folder, until the error layout shows. */
    private void openStoresUntilError() {
        String data = System.getProperty("stubs.data");
        System.setProperty("stubs.data", noData.getRoot().getPath());
        // The finally block puts the saved folder back even when waitFor fails on its 10 s
        // timeout, so the next test in the same JVM is served normally.
        try {
            openStores();
            // The error layout only exists once the failed read has posted to the main looper, so
            // its header is polled for.
            StandIns.waitFor(() -> store.findViewById(R.id.textErrorHeader) != null);
        } finally {
            System.setProperty("stubs.data", data);
        }
    }

    private static String text(View parent, int id) {
        // The cast requires the id to name a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static LatLng marker(View card) {
        // A one-element array lets the callback lambda store the map, since a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) card.findViewById(R.id.icon_map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs the pending getMapAsync callback, so map[0] is set before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each card's map must hold exactly one marker, its store's position.
        assertEquals(1, map[0].getMarkers().size());
        return map[0].getMarkers().get(0).getPosition();
    }

    @Test
    public void storesShowHoursContactsShopAndMap() {
        openStores();
        StandIns.waitFor(() -> store.findViewById(R.id.outfitters_locations) != null);
        RecyclerView list = store.findViewById(R.id.outfitters_locations);
        // One card per store in the reply: the first and the second store.
        assertEquals(2, list.getChildCount());
        View talley = list.getChildAt(0);
        assertEquals("Wolfpack Outfitters at Talley", text(talley, R.id.store_name));
        ListView hours = talley.findViewById(R.id.hours_list);
        List<String> week = new ArrayList<>();
        // Each row becomes "day hours", e.g. "Sunday:" + " " + "12:00 pm - 5:00 pm", so the list
        // below also fixes the order from Sunday to Saturday.
        for (int i = 0; i < hours.getChildCount(); i++) {
            week.add(text(hours.getChildAt(i), R.id.store_day) + " " + text(hours.getChildAt(i), R.id.store_hours));
        }
        assertEquals(Arrays.asList("Sunday: 12:00 pm - 5:00 pm", "Monday: 8:00 am - 7:00 pm",
                "Tuesday: 8:00 am - 7:00 pm", "Wednesday: 8:00 am - 7:00 pm", "Thursday: 8:00 am - 7:00 pm",
                "Friday: 8:00 am - 7:00 pm", "Saturday: 10:00 am - 5:00 pm"), week);
        // Child 6 is the seventh row. If its bottom is inside the ListView's height, the last day
        // is not cut off.
        assertTrue(hours.getChildAt(6).getBottom() <= hours.getHeight()); // Saturday shows in full
        assertEquals("919-515-2161", text(talley, R.id.store_phone));
        assertEquals("outfitters@university.example", text(talley, R.id.store_email));
        LatLng at = marker(talley);
        // The 1e-9 delta asks for the exact coordinates of the data, not a rounded position.
        assertEquals(35.7838, at.latitude, 1e-9);
        assertEquals(-78.6708, at.longitude, 1e-9);
        View caseStore = list.getChildAt(1);
        assertEquals("Wolfpack Outfitters at Case", text(caseStore, R.id.store_name));
        // Only the latitude is compared for the second card, enough to show it has its own marker
        // rather than the first one's.
        assertEquals(35.7819, marker(caseStore).latitude, 1e-9);

        // getNextStartedActivity hands back started intents one at a time in order, so each click
        // is checked right after it.
        talley.findViewById(R.id.phone_selection).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // trim lets the dial URI carry spaces around the number.
        assertEquals("919-515-2161", dial.getData().getSchemeSpecificPart().trim());
        talley.findViewById(R.id.email_selection).performClick();
        Intent mail = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("outfitters@university.example", mail.getData().getSchemeSpecificPart().trim());
        caseStore.findViewById(R.id.shop_now_button).performClick();
        Intent shop = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.university.example/case", shop.getDataString());
    }

    @Test
    public void storesThatCannotBeReadShowTheErrorLayout() {
        // With no file for the stores request the server answers 404, and that status and the URL
        // appear in the sub-header.
        openStoresUntilError();
        assertEquals("Sorry, something went wrong.", text(store.getWindow().getDecorView(), R.id.textErrorHeader));
        assertEquals("HTTP 404 for https://mobileapi.example/outfitters/locations",
                text(store.getWindow().getDecorView(), R.id.textErrorSubHeader));
        // The error layout's back button has to finish the screen.
        store.findViewById(R.id.buttonErrorBack).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void buildingsThatCannotBeReadShowTheErrorLayout() throws Exception {
        // The stores reply is copied into the empty folder so that reading the stores succeeds and
        // only the buildings read fails.
        Path stores = noData.getRoot().toPath().resolve("http/mobileapi.example/outfitters/locations");
        Files.createDirectories(stores.getParent());
        // Reads from the normal data folder, since stubs.data still points there until
        // openStoresUntilError switches it.
        Files.copy(Paths.get(System.getProperty("stubs.data"), "http/mobileapi.example/outfitters/locations"), stores);
        Path buildings = noData.getRoot().toPath().resolve("firestore/oncampus-map/Buildings.json");
        Files.createDirectories(buildings.getParent());
        // The buildings file holds plain text instead of a list, so its read fails and the
        // sub-header starts with "Cannot read".
        Files.write(buildings, "no list".getBytes("UTF-8"));
        openStoresUntilError();
        assertTrue(text(store.getWindow().getDecorView(), R.id.textErrorSubHeader).startsWith("Cannot read"));
    }
}
