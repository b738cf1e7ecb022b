/*
 * Robolectric tests of the campus map screen and its building details screen. openMap reaches the
 * map through the home menu row, builds CampusMapActivity, gets its GoogleMap through mapOf, and
 * waits until markers exist. The tests then read and click markers on that map. Markers are told
 * apart only by position: the first BUILDINGS.size() are building pins in BUILDINGS order, and the
 * rest are parking spots. So buildingMarkers and parkingMarkers depend on every building marker
 * being added before any parking marker. setUp calls StandIns.start before each test, and every
 * openMap call overwrites controller, map and googleMap.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MapCampusMapTest {
    /**
     * Expected building marker titles in order; the list's size also marks where the parking
     * markers begin.
     */
    private static final List<String> BUILDINGS = Arrays.asList("Memorial Belltower",
            "Reynolds Coliseum", "Carmichael Gym", "Talley Student Union", "Case Dining Hall", "Fitts-Woolard Hall");

    /**
     * Kept so a test can drive the map through pause, stop and destroy.
     */
    private ActivityController<CampusMapActivity> controller;
    private CampusMapActivity map;
    private GoogleMap googleMap;

    @Before
    public void setUp() {
        StandIns.start();
    }

    /** Home → Campus Map, until the buildings are on the map. */
    private void openMap() {
        openMap(StandIns.tapHomeRow("Campus Map"));
    }

    private void openMap(Intent intent) {
        // Fails early if the home row opened some other screen.
        assertEquals(CampusMapActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CampusMapActivity.class, intent).setup();
        map = controller.get();
        googleMap = mapOf(map);
        // Markers appear only after the map is ready, so the test polls rather than reading right
        // after setup.
        StandIns.waitFor(() -> !googleMap.getMarkers().isEmpty());
    }

    /**
     * getMapAsync hands the map over in a callback posted to the main looper, and idling the
     * looper runs it before the return. The one-element array lets the lambda store the result; it
     * stays null if no callback ran.
     */
    private static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] found = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment))
                .getMapAsync(m -> found[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    private List<Marker> buildingMarkers() {
        // subList is a view of the list getMarkers returned, with positions 0 to 5 taken as the
        // buildings.
        return googleMap.getMarkers().subList(0, BUILDINGS.size());
    }

    private List<Marker> parkingMarkers() {
        List<Marker> all = googleMap.getMarkers();
        // Everything after the last building marker; with this data that is two parking spots.
        return all.subList(BUILDINGS.size(), all.size());
    }

    /**
     * Clicks each Button that is a direct child of the root, asserting that every one is Layers,
     * so any other Button added there fails the test. It then takes the newest popup window
     * Robolectric recorded.
     */
    private View popupLayers() {
        ViewGroup root = map.findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                assertEquals("Layers", ((Button) root.getChildAt(i)).getText().toString());
                root.getChildAt(i).performClick();
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private Intent search(String name) {
        // The autocomplete fragment's view is used as the text box; setting text and sending the
        // IME search action runs the screen's lookup.
        EditText box = (EditText) map.getSupportFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment).getView();
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Returns null when the lookup started no activity.
        return shadowOf(map).getNextStartedActivity();
    }

    @Test
    public void mapShowsBuildingsAndLayersToggleThem() {
        // Opened a second time, the map has each parking spot once.
        openMap();
        openMap();
        assertEquals(2, parkingMarkers().size());
        assertEquals("Campus Map", map.getTitle().toString());
        // The camera starts at a fixed point and zoom 16; the tolerances of 1e-9 and 0 make these
        // exact checks.
        assertEquals(35.785044, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-78.668375, googleMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals(16f, googleMap.getCameraPosition().zoom, 0f);
        List<String> titles = new ArrayList<>();
        for (Marker m : buildingMarkers()) {
            titles.add(m.getTitle());
            assertTrue(m.isVisible());
        }
        assertEquals(BUILDINGS, titles);
        // Index 3 is Talley Student Union; its snippet carries the building number label.
        assertEquals("Building 047", buildingMarkers().get(3).getSnippet());
        assertEquals(35.7838, buildingMarkers().get(3).getPosition().latitude, 1e-9);
        // The parking spots are on the map, hidden until their layer is turned on.
        TreeSet<String> parking = new TreeSet<>();
        for (Marker m : parkingMarkers()) {
            // Title and snippet are joined, and the TreeSet sorts the strings so the order of
            // parking markers does not matter.
            parking.add(m.getTitle() + " / " + m.getSnippet());
            assertFalse(m.isVisible());
        }
        assertEquals(new TreeSet<>(Arrays.asList(
                "Dan Allen Drive Parking Deck, level 1 / Main Campus",
                "Oval Drive at Engineering Building II / Centennial Campus")), parking);

        View layers = popupLayers();
        CheckBox pins = layers.findViewById(R.id.pinsCheckbox);
        CheckBox spots = layers.findViewById(R.id.parkingCheckbox);
        // Building pins start shown and parking starts hidden; clicking each box toggles it, which
        // flips both groups.
        assertTrue(pins.isChecked());
        assertFalse(spots.isChecked());
        spots.performClick();
        pins.performClick();
        for (Marker m : parkingMarkers()) {
            assertTrue(m.isVisible());
        }
        for (Marker m : buildingMarkers()) {
            assertFalse(m.isVisible());
        }
        // Opened again, the popup shows the layers as they are now.
        layers = popupLayers();
        assertFalse(((CheckBox) layers.findViewById(R.id.pinsCheckbox)).isChecked());
        assertTrue(((CheckBox) layers.findViewById(R.id.parkingCheckbox)).isChecked());
    }

    @Test
    public void searchAndInfoWindowOpenTheBuildingDetails() {
        openMap();
        shadowOf(map).clearNextStartedActivities(); // the location permission request
        // A name the search box gives that differs from the building's display name.
        Intent details = search("Carmichael Gymnasium");
        assertEquals(CampusMapInfoActivity.class.getName(), details.getComponent().getClassName());
        // The extra carries the map's display name, not the name that was searched.
        assertEquals("Carmichael Gym", details.getStringExtra("buildingName"));
        // The building number is a string, so its leading zero survives.
        assertEquals("021", details.getStringExtra("buildingNumber"));
        // A display name itself.
        assertEquals("047", search("Talley Student Union").getStringExtra("buildingNumber"));
        // A place that is no building of the map opens nothing.
        assertNull(search("Hunt Library"));

        // Index 1 is Reynolds Coliseum; the info-window path also passes the abbreviation, which
        // the search checks did not.
        googleMap.clickInfoWindow(buildingMarkers().get(1));
        details = shadowOf(map).getNextStartedActivity();
        assertEquals("Reynolds Coliseum", details.getStringExtra("buildingName"));
        assertEquals("010", details.getStringExtra("buildingNumber"));
        assertEquals("REYN", details.getStringExtra("buildingAbbreviation"));
    }

    @Test
    public void detailsScreenShowsTheBuildingAndOpensItInMaps() {
        openMap();
        googleMap.clickInfoWindow(buildingMarkers().get(3));
        CampusMapInfoActivity info = Robolectric.buildActivity(CampusMapInfoActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals("Talley Student Union", info.getTitle().toString());
        assertEquals("Talley Student Union", text(info, R.id.textBuildingName));
        assertEquals("TSU", text(info, R.id.textBuildingAbbreviation));
        // The number is shown with a label prefix.
        assertEquals("Bldg Number: 047", text(info, R.id.textBuildingNumber));
        assertEquals("2610 Cates Avenue, Raleigh NC 27607", text(info, R.id.textBuildingAddress));
        // The details screen has its own map fragment under the same id, so mapOf works on it too.
        GoogleMap infoMap = mapOf(info);
        Marker marker = infoMap.getMarkers().get(0);
        assertEquals("Talley Student Union", marker.getTitle());
        assertEquals(-78.6708, marker.getPosition().longitude, 1e-9);
        // The building's info window is already open when the screen appears.
        assertTrue(marker.isInfoWindowShown());
        assertEquals(35.7838, infoMap.getCameraPosition().target.latitude, 1e-9);

        shadowOf(info).clickMenuItem(R.id.openGmaps);
        Intent maps = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps address is built from the marker's latitude and longitude, joined by a comma.
        assertEquals("https://maps.google.com/maps?q=35.7838,-78.6708", maps.getDataString());

        // A building of the map that the bundled list lacks shows what the map passed.
        googleMap.clickInfoWindow(buildingMarkers().get(5));
        info = Robolectric.buildActivity(CampusMapInfoActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals("Fitts-Woolard Hall", info.getTitle().toString());
        assertEquals("Bldg Number: 090", text(info, R.id.textBuildingNumber));
        // The position also comes from what the map passed.
        assertEquals(35.7725, mapOf(info).getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void withLocationPermissionTheMapShowsAndFollowsTheUser() {
        // Permission is granted before the map opens, so the screen should not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7847);
        fix.setLongitude(-78.6821);
        fix.setTime(System.currentTimeMillis());
        // The last known fix is in place before the screen starts.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Opened for a building: with the first fix the camera goes to it.
        openMap(StandIns.tapHomeRow("Campus Map").putExtra("bldgId", "TSU"));
        assertTrue(googleMap.isMyLocationEnabled());
        assertNull(shadowOf(map).getLastRequestedPermission());
        assertEquals(35.7847, map.getUserLatitude(), 1e-9);
        // With a bldgId extra, the camera goes to the building, not to the user's own position.
        assertEquals(35.7838, googleMap.getCameraPosition().target.latitude, 1e-9);
        // Location updates are requested every 10000 ms, that is 10 s.
        assertEquals(10000, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER)
                .get(0).getIntervalMillis());
        // Leaving the map stops the location updates.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheMapAsksForIt() {
        openMap();
        assertFalse(googleMap.isMyLocationEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(map).getLastRequestedPermission();
        assertEquals(CampusMapActivity.TAG_CODE_PERMISSION_FINE_LOCATION, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // The user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not deliver a permission result by itself, so the test grants the
        // permission and then calls the callback directly.
        map.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(googleMap.isMyLocationEnabled());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
