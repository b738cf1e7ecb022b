/*
 * Runs the TV screen's lifecycle against a TVService instance wired in by hand. Robolectric
 * creates the service, its binder is registered for bindService, and the start command the
 * activity issues is replayed onto it. ShadowMediaPlayer gets info for the stream URL with a
 * 3,600,000 ms duration and a 1000 ms preparation delay, so preparing succeeds. The test checks
 * loading, the prepared state, the surface hand-off, play/pause with its content descriptions, and
 * the release of binding, service and receiver on destroy.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WolfbytesTVActivityTest {
    @Test
    public void showsTheStreamWithPlayPause() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.start();
        // The device's part: a player that can open the stream; the system's: the bound service
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.22:8080/0.m3u8"),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 1000));
        // Only create() runs here; the binder from onBind(null) is what any bindService for
        // TVService receives, so the activity binds to this very instance.
        ServiceController<TVService> service = Robolectric.buildService(TVService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TVService.class), service.get().onBind(null));

        Intent intent = MediaHome.tapFromHome("WolfBytes TV", WolfbytesTVActivity.class);
        ActivityController<WolfbytesTVActivity> controller =
                Robolectric.buildActivity(WolfbytesTVActivity.class, intent).setup();
        WolfbytesTVActivity tv = controller.get();
        ImageButton button = tv.findViewById(R.id.tvPlayPauseButton);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tvProgress).getVisibility());
        assertFalse(button.isEnabled());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TVService.class.getName(), start.getComponent().getClassName());
        // The activity only asks for a start, so the recorded Intent is delivered by hand with
        // flags 0 and start id 1.
        service.withIntent(start).startCommand(0, 1);
        // The stream is prepared off the main thread: it plays once the prepared callback runs.
        assertFalse(service.get().player.isPlaying());
        // One second of main-looper time covers the 1000 ms preparation delay, so the prepared
        // callback and the UI changes checked below run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tv.findViewById(R.id.tvProgress).getVisibility());
        assertTrue(button.isEnabled());
        assertEquals("Pause Button", button.getContentDescription());

        // The system creates the surface: the video goes onto it
        SurfaceHolder holder = ((SurfaceView) tv.findViewById(R.id.tvSurface)).getHolder();
        // Each callback registered on the fake holder is fired by hand, as happens when a surface
        // is created.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) tv.findViewById(R.id.tvSurface))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The player's private field is read because MediaPlayer has no getter for its display
        // holder; equality shows the video was routed to this holder.
        assertEquals(holder, ReflectionHelpers.getField(service.get().player, "mSurfaceHolder"));

        button.performClick();
        assertFalse(service.get().player.isPlaying());
        assertEquals("Play Button", button.getContentDescription());
        button.performClick();
        assertTrue(service.get().player.isPlaying());
        assertEquals("Pause Button", button.getContentDescription());

        // Leaving the screen lets go of the service and of the receiver
        controller.pause().stop().destroy();
        // Exactly one unbound connection means the earlier bind was released once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(TVService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getReceiversForIntent(
                new Intent("edu.ncsu.oncampus.RadioPlayer.Prepared_UI_Update")).isEmpty());
    }
}
