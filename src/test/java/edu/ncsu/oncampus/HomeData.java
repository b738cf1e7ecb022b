package edu.ncsu.oncampus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/**
 * The home area's test set-up. The calendar test data is dated 2024-05-02 to 2024-05-04 at offset
 * -04:00; today() serves a copy of the test data with those days moved to today and the next two,
 * on a phone in that offset, so that the home screen and the calendar find events today.
 */
final class HomeData {
    private static final String DATA = System.getProperty("stubs.data");
    private static final TimeZone ZONE = TimeZone.getDefault();

    private HomeData() {
    }

    /** Points the stand-ins at a copy of the test data in folder, with the calendar on today. */
    static void today(Path folder) throws IOException {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
        Path from = Paths.get(DATA);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    Path to = folder.resolve(from.relativize(file).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(file, to);
                }
            }
        }
        LocalDate today = LocalDate.now();
        Path calendar = folder.resolve("firestore/oncampus-calendar/calendar.json");
        Files.writeString(calendar, Files.readString(calendar).replace("2024-05-04", today.plusDays(2).toString())
                .replace("2024-05-03", today.plusDays(1).toString()).replace("2024-05-02", today.toString()));
        System.setProperty("stubs.data", folder.toString());
    }

    static void restore() {
        System.setProperty("stubs.data", DATA);
        TimeZone.setDefault(ZONE);
    }

    /** Launches the home screen and waits for its calendar load. */
    static Homescreen openHome() {
        StandIns.start();
        MainActivity.latestCalendarDate = null;
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        Button calendar = home.findViewById(R.id.new_calendar);
        StandIns.waitFor(() -> !calendar.getText().toString().equals(home.getString(R.string.home_calendar)));
        return home;
    }

    /** Taps the home menu row at position and returns the intent it started. */
    static Intent tapRow(Homescreen home, int position) {
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The first view of the given class in the tree under view (for views the code finds by no id). */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
