/*
 * Robolectric tests that open the dining screen from the home screen and check it through its
 * views and the intents it starts: the location list, the group picker, the error layout, the food
 * preferences screen and the link row. Served data comes from the folder named by the "stubs.data"
 * system property. serveEdited points that property at an edited copy, and serveTestData points it
 * back, so any test that edits the data restores it in a finally block. openDiningFromHome, shows,
 * serveEdited and serveTestData are static so the location tests can reuse them.
 */
package edu.ncsu.oncampus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import edu.ncsu.oncampus.model.DiningGroupOption;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DiningActivityTest {
    /**
     * Read once when the class loads, so serveTestData can restore the original folder after
     * serveEdited has changed the property.
     */
    private static final String DATA = System.getProperty("stubs.data");
    /**
     * Set by openDining or directly by a test; openPicker and choose drive this controller, so it
     * must belong to the current dining screen.
     */
    private ActivityController<DiningActivity> controller;
    private DiningActivity dining;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built.
        StandIns.start();
    }

    /**
     * Serves a copy of the test data in folder, with the dining API's file at path changed by edit,
     * until serveTestData.
     */
    static void serveEdited(Path folder, String path, UnaryOperator<String> edit) throws IOException {
        // The folder must not already hold these files, because Files.copy without options throws
        // if a target exists, so each folder takes one call.
        Path from = Paths.get(DATA);
        try (Stream<Path> files = Files.walk(from)) {
            // Casting to Iterable lets a plain loop walk the stream, so the checked IOException
            // from copy propagates without a lambda wrapper.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = folder.resolve(from.relativize(file).toString());
                if (Files.isRegularFile(file)) {
                    // Parent directories are created per file, so empty source directories are not
                    // reproduced in the copy.
                    Files.createDirectories(to.getParent());
                    Files.copy(file, to);
                }
            }
        }
        // path is relative to the dining API directory, for example "hours" or "menu/fountain".
        // The whole file is read, passed through edit and written back; a missing file makes
        // readString throw.
        Path file = folder.resolve("http/mobileapi.example/dining/" + path);
        Files.writeString(file, edit.apply(Files.readString(file)));
        // Switched only after the copy and edit succeed, so a failure leaves the original data in
        // place.
        System.setProperty("stubs.data", folder.toString());
    }

    static void serveTestData() {
        System.setProperty("stubs.data", DATA);
    }

    /** Case's second day left out (the pairs after it are out of step), and Sushi's lacking its closed flag. */
    static void serveFaultyHours(Path folder) throws IOException {
        // String.replace changes nothing if its target is absent, so a change in the served data
        // would silently leave the hours unedited.
        serveEdited(folder, "hours", hours -> hours
                .replace("{\"date\":\"2024-05-02\",\"locId\":\"12\",\"locationKey\":\"case\",\"closed\":\"0\","
                        + "\"start0\":\"11:00 AM\",\"end0\":\"9:00 PM\"},\n", "")
                .replace("\"2024-05-02\",\"locId\":\"31\",\"locationKey\":\"sushiGusto\",\"closed\":\"0\",",
                        "\"2024-05-02\",\"locId\":\"31\",\"locationKey\":\"sushiGusto\","));
    }

    /** Opens the dining screen from home and waits until both downloads have arrived. */
    static ActivityController<DiningActivity> openDiningFromHome() {
        // setup() runs create, start, postCreate, resume and visible in turn.
        ActivityController<DiningActivity> controller =
                Robolectric.buildActivity(DiningActivity.class, StandIns.tapHomeRow("NC State Dining")).setup();
        // The list view can appear before the group options finish loading, so the wait also
        // requires diningGroupOptionList, a static shared across instances, to hold more than 5
        // entries.
        StandIns.waitFor(() -> controller.get().findViewById(R.id.dining_location_list) != null
                && DiningActivity.diningGroupOptionList.size() > 5);
        return controller;
    }

    private void openDining() {
        controller = openDiningFromHome();
        dining = controller.get();
    }

    static boolean shows(android.app.Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches views whose text contains text, not only exact matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private ListView list() {
        ListView list = dining.findViewById(R.id.dining_location_list);
        // Lays out the adapter's rows so getChildAt returns them; without it the list may have no
        // children.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * The view with id must exist and be a TextView, otherwise this throws.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row as "name | hours". */
    private String rows() {
        ListView list = list();
        StringBuilder text = new StringBuilder();
        // Walks laid-out children, not adapter items, so only rows that were drawn are included.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(rowText(row, R.id.textListItemName)).append(" | ")
                    .append(rowText(row, R.id.textListItemDescription)).append('\n');
        }
        return text.toString();
    }

    @Test
    public void listsEnabledLocationsOpenNowWithIconsAndHours() {
        // Only create() runs here, so the loading view can be checked before start and resume let
        // the list replace it.
        controller = Robolectric.buildActivity(DiningActivity.class, StandIns.tapHomeRow("NC State Dining")).create();
        dining = controller.get();
        assertTrue("loading view first", shows(dining, dining.getString(R.string.loading)));
        controller.start().resume().visible();
        StandIns.waitFor(() -> dining.findViewById(R.id.dining_location_list) != null);

        // Read from the decor view because the selected-group label sits outside the list.
        assertEquals("Open >", rowText(dining.getWindow().getDecorView(), R.id.dining_group_selected));
        // "Open": Case is closed today, the disabled cafe and the "other" vending are left out;
        // a location without hours counts as open.
        assertEquals("Fountain Dining Hall | Hours: 7:00 AM - 8:00 PM\n"
                + "Oval Market | Closed Today\n"
                + "Ruckus Fast Fired | Hours: 10:30 AM - 10:00 PM\n"
                + "Starbucks | Hours: 7:30 AM - 11:00 AM, 1:00 PM - 5:00 PM\n"
                + "Sushi with Gusto | Hours: 11:00 AM - 3:00 PM\n", rows());
        ImageView icon = list().getChildAt(0).findViewById(R.id.imgIcon);
        assertEquals(R.drawable.fountain, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hoursOutOfStepOrLackingAFieldLeaveTheOtherHoursShown() throws IOException {
        // Data is read while the screen downloads during openDining, so restoring in finally
        // afterwards is enough, and it happens even if opening fails.
        serveFaultyHours(folder.getRoot().toPath());
        try {
            openDining();
        } finally {
            serveTestData();
        }
        assertEquals("Case Dining Hall | Closed Today\n"
                + "Fountain Dining Hall | Hours: 7:00 AM - 8:00 PM\n"
                + "Oval Market | Closed Today\n"
                + "Ruckus Fast Fired | Hours: 10:30 AM - 10:00 PM\n"
                + "Starbucks | Hours: 7:30 AM - 11:00 AM, 1:00 PM - 5:00 PM\n"
                + "Sushi with Gusto | Closed Today\n", rows());
    }

    @Test
    public void showRowPicksAGroupAndFiltersTheList() {
        openDining();
        ListView options = openPicker().findViewById(R.id.dining_group_list);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < options.getCount(); i++) {
            labels.append(((DiningGroupOption) options.getItemAtPosition(i)).displayName).append(',');
        }
        assertEquals("Open,All,Atrium Food Court,On The Oval,Talley Pavillions,Markets,Coffee Shops,"
                + "Dining Halls,Restaurants,", labels.toString());
        // Only the current group, "Open" at position 0, shows its tick; the others keep the space
        // as INVISIBLE.
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.dining_group_option_check).getVisibility());
        assertEquals(View.INVISIBLE, options.getChildAt(1).findViewById(R.id.dining_group_option_check).getVisibility());

        choose(options, "Restaurants"); // the last option: the user scrolls down to it
        assertEquals("Restaurants >", rowText(dining.getWindow().getDecorView(), R.id.dining_group_selected));
        assertEquals("Ruckus Fast Fired | Hours: 10:30 AM - 10:00 PM\n"
                + "Sushi with Gusto | Hours: 11:00 AM - 3:00 PM\n", rows());

        // The picker opens at the top, so the ticked "Restaurants" row is not drawn this time.
        choose(openPicker().findViewById(R.id.dining_group_list), "On The Oval");
        assertEquals("Oval Market | Closed Today\n"
                + "Ruckus Fast Fired | Hours: 10:30 AM - 10:00 PM\n", rows());

        choose(openPicker().findViewById(R.id.dining_group_list), "All");
        // getCount counts adapter items, including rows not drawn, so 6 locations can be checked
        // here.
        assertEquals(6, list().getCount());
    }

    /** Taps the "Show:" row and opens the picker it starts. */
    private DiningGroupActivity openPicker() {
        dining.findViewById(R.id.dining_group_layout).performClick();
        // Returns the intent from the click, which is then used to build the picker.
        Intent intent = shadowOf(dining).getNextStartedActivity();
        // Puts the dining screen in the stopped state, which choose's restart().resume() needs.
        controller.pause().stop();
        return Robolectric.buildActivity(DiningGroupActivity.class, intent).setup().get();
    }

    /** Scrolls to the option labelled choice if it is out of sight, taps it and comes back to the list. */
    private void choose(ListView options, String choice) {
        // choice must be one of the options; the search walks positions from 0 with no bound.
        int chosen = 0;
        while (!((DiningGroupOption) options.getItemAtPosition(chosen)).displayName.equals(choice)) {
            chosen++;
        }
        // For an option past the last drawn row, setSelection scrolls to it and idling the main
        // looper runs the layout, so its row exists before the tap.
        if (chosen > options.getLastVisiblePosition()) {
            options.setSelection(chosen);
            shadowOf(getMainLooper()).idle();
        }
        // The child index is the position minus the first visible one; for example, with position
        // 3 first visible and chosen at 8, child 5 is tapped. The position also serves as the item
        // id.
        options.performItemClick(options.getChildAt(chosen - options.getFirstVisiblePosition()), chosen, chosen);
        // The picker must finish itself once a choice is tapped.
        assertTrue(((android.app.Activity) options.getContext()).isFinishing());
        controller.restart().resume();
    }

    @Test
    public void failedDownloadShowsTheErrorLayout() {
        // The old port is kept so the finally block can put it back for the later tests.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // the phone is offline: nothing answers
        try {
            controller = Robolectric.buildActivity(DiningActivity.class, StandIns.tapHomeRow("NC State Dining")).setup();
            dining = controller.get();
            StandIns.waitFor(() -> dining.findViewById(R.id.textErrorHeader) != null);
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        View screen = dining.getWindow().getDecorView();
        assertEquals(dining.getString(R.string.stdErrorMsg), rowText(screen, R.id.textErrorHeader));
        // Only checked for being non-empty, since its wording is not fixed here.
        assertTrue(rowText(screen, R.id.textErrorSubHeader).length() > 0);
        dining.findViewById(R.id.buttonErrorBack).performClick();
        assertTrue(dining.isFinishing());
    }

    @Test
    public void foodPreferencesAreSavedAndShownAgain() {
        openDining();
        // ids and keys are parallel: the switch at each index stores the key at the same index.
        int[] ids = {R.id.wolfApproved, R.id.vegetarian, R.id.vegan, R.id.halal, R.id.dairy, R.id.eggs,
                R.id.seafood, R.id.gluten, R.id.nuts, R.id.pork, R.id.soy, R.id.sesame, R.id.unknown};
        String[] keys = {"wolfApprovedPref", "vegetarianPref", "veganPref", "halalPref", "dairyPref",
                "eggsPref", "seafoodPref", "glutenPref", "nutsPref", "porkPref", "soyPref", "sesamePref",
                "unknownPref"};
        dining.findViewById(R.id.food_preferences_layout).performClick();
        Intent intent = shadowOf(dining).getNextStartedActivity();
        DiningPreferencesActivity prefs = Robolectric.buildActivity(DiningPreferencesActivity.class, intent)
                .setup().get();
        for (int id : ids) {
            Switch toggle = prefs.findViewById(id);
            // Every switch starts off, then is tapped on; soy is tapped a second time below, so it
            // ends off.
            assertFalse(toggle.isChecked());
            toggle.performClick();
        }
        ((Switch) prefs.findViewById(R.id.soy)).performClick();
        prefs.finish();

        // The same "prefs" file the preferences screen writes.
        SharedPreferences saved = dining.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A fresh screen from the same intent, so its switches must come from storage and not from
        // the closed instance.
        DiningPreferencesActivity again = Robolectric.buildActivity(DiningPreferencesActivity.class, intent)
                .setup().get();
        for (int i = 0; i < ids.length; i++) {
            boolean on = ids[i] != R.id.soy;
            // The default is the opposite of the expected value, so a key that was never written
            // fails instead of passing by chance.
            assertEquals(keys[i], on, saved.getBoolean(keys[i], !on));
            assertEquals(keys[i], on, ((Switch) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void grubhubRowOpensItsLink() {
        openDining();
        dining.findViewById(R.id.grubhub_layout).performClick();
        Intent intent = shadowOf(dining).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the link's host is checked, not its path.
        assertEquals("grubhub.app.link", intent.getData().getHost());
    }
}
