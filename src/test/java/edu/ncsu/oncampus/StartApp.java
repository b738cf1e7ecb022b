/*
 * Runs the home screen under Robolectric and asserts nothing: start() waits for three loads to
 * show, prints the buttons and each attached menu row through the recursive texts() collector,
 * then draws the window into a bitmap saved as PNG.
 */
package edu.ncsu.oncampus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (the README's start command; its name keeps it out of a plain test run): the host's
 * part only. Starts the stand-in server on the data named by stubs.data, launches Homescreen on a
 * screen tall enough for every menu row, waits for its loads, prints what the screen shows and
 * writes it to target/homescreen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1680dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        StandIns.start();
        Homescreen home = Robolectric.buildActivity(Homescreen.class).setup().get();
        Button weather = home.findViewById(R.id.wxButton);
        Button calendar = home.findViewById(R.id.new_calendar);
        // Ready means the weather button has a left drawable (index 0 of getCompoundDrawables),
        // the calendar button no longer shows its R.string.home_calendar text, and the static
        // translocStopNames is filled.
        StandIns.waitFor(() -> weather.getCompoundDrawables()[0] != null
                && !calendar.getText().toString().equals(home.getString(R.string.home_calendar))
                && Homescreen.translocStopNames != null);

        System.out.println("Weather button:  " + weather.getText());
        System.out.println("Calendar button: " + calendar.getText().toString().replace("\n", " / "));
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Rows whose view type is at or below TYPE_HEADER2 print flush left and all others are
            // indented four spaces, so the output shows the menu's grouping.
            boolean header = menu.getChildViewHolder(row).getItemViewType() <= HomeListAdapter.Companion.getTYPE_HEADER2();
            System.out.println((header ? "" : "    ") + String.join(" | ", texts(row, new ArrayList<>())));
        }

        View screen = home.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        try (OutputStream out = new FileOutputStream("target/homescreen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/homescreen.png");
    }

    /**
     * Walks the views depth-first and appends each TextView's text, Buttons included, in child
     * order to the shared list, then returns that same list; other non-group views add nothing.
     */
    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
