/*
 * Robolectric tests of the housing screen reached from the home menu: the residence-hall spinner,
 * the link buttons that open GeneralWebActivity with a url and a title, and the service desk
 * dialog. The helpers open the screen, pick a spinner position, read text views and open the
 * dialog. Each one idles the main looper after acting, so posted work such as selection callbacks
 * has run before the next assertion. A hall chosen in one instance of the screen must still be
 * selected when a new instance opens.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapHousingTest {
    /**
     * openHousing replaces this field, so it always points to the newest screen.
     */
    private HousingActivity housing;

    @Before
    public void setUp() {
        StandIns.start();
    }

    private void openHousing() {
        Intent intent = StandIns.tapHomeRow("University Housing");
        assertEquals(HousingActivity.class.getName(), intent.getComponent().getClassName());
        housing = Robolectric.buildActivity(HousingActivity.class, intent).setup().get();
        // Runs messages posted during setup before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseHall(int position) {
        ((Spinner) housing.findViewById(R.id.userHousing)).setSelection(position);
        // Spinner selection callbacks run from the looper, not inside setSelection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) housing.findViewById(id)).getText().toString();
    }

    /** Opens the Service Desk Phone Numbers list. */
    private AlertDialog serviceDesks() {
        housing.findViewById(R.id.serviceDeskButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest AlertDialog Robolectric recorded, which is the one the click just opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static TextView row(AlertDialog dialog, int position, int id) {
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        // Asks the adapter for a new row view with no convertView, so any row can be checked
        // whether or not it is on screen.
        return adapter.getView(position, null, list).findViewById(id);
    }

    @Test
    public void chosenHallShowsItsAddressAndHoursAndIsRemembered() {
        openHousing();
        assertEquals("University Housing", housing.getTitle().toString());
        assertEquals("Select your residence hall",
                ((Spinner) housing.findViewById(R.id.userHousing)).getSelectedItem().toString());
        // With the placeholder selected, the address is empty.
        assertEquals("", text(R.id.mailAddress));
        chooseHall(2);
        // Position 2 is Bowen Hall; its address fills in the placeholder name with the hall's box
        // number.
        assertEquals("Your Name\nBox 7302 Bowen Hall\nRaleigh, NC 27607", text(R.id.mailAddress));
        assertEquals("Sunday-Thursday: 10:00 a.m. - 12:00 a.m.\nFriday-Saturday: 10:00 a.m. - 2:00 a.m.",
                text(R.id.visitationHours));

        // A new activity still shows Bowen Hall, so the choice outlives the screen that made it.
        openHousing();
        assertEquals("Bowen Hall",
                ((Spinner) housing.findViewById(R.id.userHousing)).getSelectedItem().toString());
        assertEquals("Your Name\nBox 7302 Bowen Hall\nRaleigh, NC 27607", text(R.id.mailAddress));
    }

    @Test
    public void housingLinksOpenTheirPagesWithTheHousingTitle() {
        openHousing();
        // controls and pages are parallel arrays, so control i must open pages[i].
        int[] controls = {R.id.workOrderButton, R.id.laundryViewButton, R.id.housingNewsButton,
                R.id.housingGuidelines};
        String[] pages = {"https://housing.university.example/secure/tma/index.php",
                "https://www.laundryalert.com/cgi-bin/wolfpack/LMPage",
                "https://go.university.example/housing-oncampus-mobile",
                "https://housing.students.university.example/resident-resources/community-standards/"};
        // Keeps the last Intent so that, after the loop, one web screen can be built from it.
        Intent page = null;
        for (int i = 0; i < controls.length; i++) {
            housing.findViewById(controls[i]).performClick();
            page = shadowOf(housing).getNextStartedActivity();
            assertEquals(GeneralWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("url"));
            // Every link passes the same title, so the web screen shows "University Housing"
            // whatever page it loads.
            assertEquals("University Housing", page.getStringExtra("title"));
        }
        GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, page).setup().get();
        assertEquals("University Housing", web.getTitle().toString());
        WebView view = web.findViewById(R.id.generalWebView);
        assertEquals(pages[3], shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void serviceDesksListEveryHallWithTheChosenOneFirstAndDialIt() {
        openHousing();
        // No hall chosen yet: the first row is the placeholder, and tapping it calls no one.
        AlertDialog dialog = serviceDesks();
        assertEquals("Service Desk Phone Numbers", shadowOf(dialog).getTitle().toString());
        // The list has six rows both before and after a hall is chosen.
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        // Tapping the placeholder row must start no activity at all.
        assertNull(shadowOf(housing).getNextStartedActivity());

        // Position 3 is Lee Hall, which moves to the top of the list.
        chooseHall(3);
        dialog = serviceDesks();
        assertEquals("Lee Hall", row(dialog, 0, R.id.housingName).getText().toString());
        assertEquals("919-515-2462", row(dialog, 0, R.id.housingNumber).getText().toString());
        // Only the chosen hall's number uses the highlight colour; the other rows stay black.
        assertEquals(0xFFCC0000, row(dialog, 0, R.id.housingNumber).getCurrentTextColor());
        for (int i = 1; i < 6; i++) {
            assertEquals(Color.BLACK, row(dialog, i, R.id.housingName).getCurrentTextColor());
        }
        assertEquals("Alexander Hall", row(dialog, 1, R.id.housingName).getText().toString());
        assertEquals("919-515-2484", row(dialog, 5, R.id.housingNumber).getText().toString());
        shadowOf(dialog).clickOnItem(0);
        Intent dial = shadowOf(housing).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialling only fills in the number; ACTION_DIAL does not place the call.
        assertEquals("tel:919-515-2462", dial.getDataString());
        dialog = serviceDesks();
        // A row below the top dials that row's own number.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("tel:919-515-2451", shadowOf(housing).getNextStartedActivity().getDataString());
    }
}
