package edu.ncsu.oncampus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * The host's part in tests: the stand-in server for the app's servers, waiting for the app's
 * background loads, and the user's way in to a screen: a row of the home list.
 */
final class StandIns {
    private StandIns() {
    }

    static void start() {
        StandInServer.start();
    }

    /**
     * Runs the main looper until done holds (background tasks post their results to it), failing
     * after 10 s.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for the background loads");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted");
            }
        }
    }

    /** Opens Homescreen, taps the row with this title and returns the intent it started. */
    static Intent tapHomeRow(String title) {
        return tapHomeRow(Robolectric.buildActivity(Homescreen.class).setup().get(), title);
    }

    /** Taps the home row with this title and returns the intent Homescreen started. */
    static Intent tapHomeRow(Homescreen home, String title) {
        int position = 0;
        while (!home.getMenuItems().get(position).getTitle().equals(title)) {
            position++;
        }
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        menu.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
