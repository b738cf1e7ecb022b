package edu.ncsu.oncampus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** The user's way in to the map area's screens: a row of the home list. */
final class MapHome {
    private MapHome() {
    }

    /** Opens Homescreen, taps the row with this title and returns the intent it started. */
    static Intent tapRow(String title) {
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        int position = 0;
        while (!home.getMenuItems().get(position).getTitle().equals(title)) {
            position++;
        }
        menu.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(position);
        assertNotNull(title + " row shown", row);
        row.itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
