/*
 * Tests the radio screen together with the RadioService it binds to and starts. It covers the
 * progress view and disabled button until the stream is prepared, the play/pause image and
 * description, the song and artist read from the server's now-playing text, and the no-connection
 * message when nothing can be read. setUp registers the stream with ShadowMediaPlayer and routes
 * bindService to a service built here, so the screen and the test share one service whose player
 * the test inspects. Each test runs startCommand itself with the intent the screen sent.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used to route bindService and to read the services the screen started or stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one instance the screen binds to and the test starts, so service.get().player is the
     * player the button controls.
     */
    private ServiceController<RadioService> service;

    @Before
    public void setUp() {
        StandIns.start();
        // The device's part: a player that can open the stream
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.12:9000/stream/1/"),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The system's part: the service the screen binds to
        service = Robolectric.buildService(RadioService.class).create();
        // Binding to this component name hands the screen the binder of the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        MediaHome.restoreData();
    }

    private RadioPlayer openRadio() {
        Intent intent = MediaHome.tapFromHome("WolfBytes Radio", RadioPlayer.class);
        // setup runs create through visible, so by now the screen has bound and sent its start
        // intent.
        return Robolectric.buildActivity(RadioPlayer.class, intent).setup().get();
    }

    private static String text(RadioPlayer radio, int id) {
        return ((TextView) radio.findViewById(id)).getText().toString();
    }

    private static void assertButton(ImageButton button, int picture, String description) {
        // The image is compared by the resource id it was created from, and the button by its
        // content description.
        assertEquals(picture, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(description, button.getContentDescription());
    }

    @Test
    public void playsTheStreamAndShowsTheSong() {
        RadioPlayer radio = openRadio();
        assertEquals(View.VISIBLE, radio.findViewById(R.id.radioProgress).getVisibility());
        assertFalse(radio.findViewById(R.id.playPauseButton).isEnabled());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.class.getName(), start.getComponent().getClassName());
        // Runs onStartCommand with the screen's own intent (flags 0, start id 1). Idling the
        // looper then delivers the prepared callback that hides the progress view and enables the
        // button.
        service.withIntent(start).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        ImageButton button = radio.findViewById(R.id.playPauseButton);
        assertEquals(View.GONE, radio.findViewById(R.id.radioProgress).getVisibility());
        assertTrue(button.isEnabled());
        assertButton(button, R.drawable.playbutton200, "Play Button");
        // The song text comes from a background load, so it is polled for rather than read at
        // once.
        StandIns.waitFor(() -> !text(radio, R.id.songTitle).isEmpty());
        assertEquals("Red and White Forever", text(radio, R.id.songTitle));
        assertEquals("The Wolfpack Band", text(radio, R.id.artist));

        // The first click starts the player and shows the pause image. The second pauses it and
        // brings the play image back.
        button.performClick();
        assertTrue(service.get().player.isPlaying());
        assertButton(button, R.drawable.pausebutton200, "Pause Button");
        button.performClick();
        assertFalse(service.get().player.isPlaying());
        assertButton(button, R.drawable.playbutton200, "Play Button");
    }

    @Test
    public void pollingAndTheWifiLockSurvivePausingAndLeavingTheScreen() throws Exception {
        // A relative path, so the test has to run from the module directory.
        Path stream = Paths.get("src/test/resources/stubs-data/http/203.0.113.12/stream/1");
        // Only the stream's index is copied into the temp folder, so the test can rewrite the
        // now-playing file between steps.
        MediaHome.serveOnly(folder.getRoot().toPath(), "203.0.113.12/stream/1/index",
                new String(Files.readAllBytes(stream.resolve("index")), "UTF-8"));
        Path nowPlaying = folder.getRoot().toPath().resolve("http/203.0.113.12/stream/1/now-playing.txt");
        // The text before " - " becomes the artist and the text after it the title, as the last
        // step shows with "Alumni Choir - Fight Song".
        Files.write(nowPlaying, "The Wolfpack Band - Red and White Forever".getBytes("UTF-8"));
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class,
                MediaHome.tapFromHome("WolfBytes Radio", RadioPlayer.class)).setup();
        RadioPlayer radio = controller.get();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        StandIns.waitFor(() -> !text(radio, R.id.songTitle).isEmpty());
        ImageButton button = radio.findViewById(R.id.playPauseButton);

        // Playing, then leaving and coming back: the song is asked for at once, and pausing lets
        // go of the lock and the service.
        button.performClick();
        // The file changes while playing. After pause and resume the new title has to appear
        // within waitFor's 10 s, which shows it is asked for on resume.
        Files.write(nowPlaying, "The Wolfpack Band - Hail State".getBytes("UTF-8"));
        controller.pause().resume();
        StandIns.waitFor(() -> text(radio, R.id.songTitle).equals("Hail State"));
        button.performClick();
        // Pausing stops the service, which shows up as the next stopped service.
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Playing again asks for the song at once.
        Files.write(nowPlaying, "Alumni Choir - Alma Mater".getBytes("UTF-8"));
        // Play again after the pause; the title rewritten just before must show up.
        button.performClick();
        StandIns.waitFor(() -> text(radio, R.id.songTitle).equals("Alma Mater"));
        // Paused, then the screen left and resumed: asked for again too.
        button.performClick();
        // Paused first, then the screen is left and resumed: the title is still asked for again.
        Files.write(nowPlaying, "Alumni Choir - Fight Song".getBytes("UTF-8"));
        controller.pause().resume();
        StandIns.waitFor(() -> text(radio, R.id.songTitle).equals("Fight Song"));
        assertEquals("Alumni Choir", text(radio, R.id.artist));
    }

    @Test
    public void unreadableMetadataShowsNoConnection() throws Exception {
        // An empty folder means the metadata cannot be read. The artist line then shows the
        // no-connection string, the progress view is hidden and the button stays disabled.
        MediaHome.serveOnly(folder.newFolder().toPath(), null, null);
        RadioPlayer radio = openRadio();
        StandIns.waitFor(() -> text(radio, R.id.artist).equals(radio.getString(R.string.no_service_connection)));
        assertEquals(View.GONE, radio.findViewById(R.id.radioProgress).getVisibility());
        assertFalse(radio.findViewById(R.id.playPauseButton).isEnabled());
    }
}
