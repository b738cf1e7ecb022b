package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The way a user reaches the media and Wolfline screens: Homescreen, then a row of its list. Also
 * points the stand-in server at another data folder for the tests of failing or empty replies.
 */
final class MediaHome {
    private static final String DATA = "stubs.data";

    private MediaHome() {
    }

    /** Opens Homescreen and taps the row; the intent must be for the screen class. */
    static Intent tapFromHome(String title, Class<?> screen) {
        Intent intent = StandIns.tapHomeRow(title);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Checks that the loading layout is what the screen shows. */
    static void assertLoading(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        ViewGroup loading = (ViewGroup) content.getChildAt(0);
        assertTrue(loading.getChildAt(0) instanceof ProgressBar);
        assertEquals(screen.getString(R.string.loading), ((TextView) loading.getChildAt(1)).getText().toString());
    }

    /**
     * Serves the stand-in's answers from a folder holding only this file (or nothing when path is
     * null) until {@link #restoreData} runs.
     */
    static void serveOnly(Path folder, String path, String body) throws IOException {
        if (path != null) {
            Path file = folder.resolve("http").resolve(path);
            Files.createDirectories(file.getParent());
            Files.write(file, body.getBytes("UTF-8"));
        }
        System.setProperty(DATA + ".saved", System.getProperty(DATA));
        System.setProperty(DATA, folder.toString());
    }

    static void restoreData() {
        String saved = System.getProperty(DATA + ".saved");
        if (saved != null) {
            System.setProperty(DATA, saved);
            System.clearProperty(DATA + ".saved");
        }
    }
}
