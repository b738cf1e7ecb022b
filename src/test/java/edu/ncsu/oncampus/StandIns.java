package edu.ncsu.oncampus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part in tests: the stand-in server for the app's servers, and waiting for the app's
 * background loads.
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
}
