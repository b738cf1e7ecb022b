/*
 * Tests the settings screen and the push messages that the app turns into notifications.
 * settingsShowAndSaveEachChoice opens Settings from its home-menu row and checks that each switch
 * shows and saves its preference. It also checks that the tracking and WolfAlert toggles reach the
 * Google Analytics opt-out and message delivery. The other two tests deliver a WolfAlert or a
 * score message, take the single notification with only, and open the activity its content intent
 * names. A preference written through prefs before a screen opens is what the app reads.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeAlertsTest {
    /**
     * Position of the home-menu row that opens Settings, as passed to HomeData.tapRow.
     */
    private static final int SETTINGS = 19;
    /**
     * A WolfAlert payload; Map.of makes it unmodifiable, which is fine because it is only read.
     */
    private static final Map<String, String> ALERT = Map.of("title", "WolfAlert: Campus Closed",
            "body", "Campus closes at noon today because of snow.");

    private Context app;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the app's screens read, so the tests can preset choices and
        // check them.
        prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void settingsShowAndSaveEachChoice() {
        // Hockey is turned off first, so the check below shows that the switches read the saved
        // value rather than one default for all.
        prefs.edit().putBoolean("mhockeyPref", false).commit();
        Activity settings = Robolectric.buildActivity(Settings.class, HomeData.tapRow(HomeData.openHome(), SETTINGS))
                .setup().get();
        int[] switches = {R.id.menBasketballSwitch, R.id.womenBasketballSwitch, R.id.menHockeySwitch,
                R.id.menSoccerSwitch, R.id.womenSoccerSwitch, R.id.menLacrosseSwitch, R.id.womenLacrosseSwitch,
                R.id.menRugbySwitch, R.id.womenRugbySwitch};
        String[] keys = {"mbballPref", "wbballPref", "mhockeyPref", "msoccerPref", "wsoccerPref", "mlacrossePref",
                "wlacrossePref", "mrugbyPref", "wrugbyPref"};
        for (int i = 0; i < switches.length; i++) {
            Switch team = settings.findViewById(switches[i]);
            // Every switch except hockey's starts checked.
            assertEquals(keys[i], !keys[i].equals("mhockeyPref"), team.isChecked());
            team.performClick();
            // After the click the saved value matches the new state; the default passed is the
            // opposite state, so a value that was never written fails here.
            assertEquals(keys[i], team.isChecked(), prefs.getBoolean(keys[i], !team.isChecked()));
        }

        ToggleButton tracking = settings.findViewById(R.id.trackingToggleButton);
        assertTrue(tracking.isChecked());
        tracking.performClick();
        assertFalse(prefs.getBoolean(Settings.TRACKINGPREFS, true));
        // Switching tracking off also opts the app out of Google Analytics, and switching it back
        // on reverses that.
        assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());
        tracking.performClick();
        assertFalse(GoogleAnalytics.getInstance(app).getAppOptOut());

        ToggleButton wolfAlerts = settings.findViewById(R.id.wolfalertToggleButton);
        assertTrue(wolfAlerts.isChecked());
        wolfAlerts.performClick();
        assertFalse(prefs.getBoolean("alertPref", true));
        // With WolfAlerts off, delivery is refused and nothing is posted.
        assertFalse(FirebaseMessaging.deliver(app, "wolf-alerts", ALERT));
        assertEquals(0, shadowOf(notifications).size());
        wolfAlerts.performClick();
        assertTrue(FirebaseMessaging.deliver(app, "wolf-alerts", ALERT));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void wolfAlertNotificationOpensTheAlertAndItsPage() {
        Homescreen home = HomeData.openHome();
        assertTrue(FirebaseMessaging.deliver(home, "wolf-alerts", ALERT));
        // WolfAlerts arrive on alert_channel_2.
        Notification notification = only("alert_channel_2");
        assertEquals("WolfAlert: Campus Closed", notification.extras.getString(Notification.EXTRA_TITLE));

        Activity alert = Robolectric.buildActivity(WolfalertActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("WolfAlert: Campus Closed", HomeData.text(alert.findViewById(R.id.titleTextView)));
        assertEquals("Campus closes at noon today because of snow.", HomeData.text(alert.findViewById(R.id.alertTextView)));
        // The page's button has no id the test uses, so it is found as the first Button under the
        // content view.
        HomeData.first(alert.findViewById(android.R.id.content), Button.class).performClick();
        // The most recent first: the alert page, over the home screen started before it.
        assertEquals("https://go.ncsu.edu/wolfalert", shadowOf(alert).getNextStartedActivity().getDataString());
        assertEquals(Homescreen.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoreNotificationForASportSwitchedOnOpensThePreview() {
        prefs.edit().putBoolean("wbballPref", false).commit();
        Homescreen home = HomeData.openHome();
        // A modifiable copy, because the test later changes isFinal and sportType and delivers the
        // message again.
        Map<String, String> game = new HashMap<>(Map.of("title", "Men's Basketball", "homeTeamName", "NC State",
                "homeTeamScore", "78", "awayTeamName", "Duke", "awayTeamScore", "71",
                "sportType", "Basketball - Men", "isFinal", "true"));
        // Men's basketball is left switched on, so this score is posted.
        assertTrue(FirebaseMessaging.deliver(home, "SportsScores", game));
        Notification notification = only("alert_channel_1");
        // Team names are upper-cased in the text, with the home team first.
        assertEquals("NC STATE - 78 vs DUKE - 71", notification.extras.getString(Notification.EXTRA_TEXT));

        Activity preview = preview(notification);
        assertEquals(List.of("Basketball - Men", "Final", "78", "DUKE", "71"), List.of(
                text(preview, R.id.sportTextView), text(preview, R.id.currentTextView),
                text(preview, R.id.homeScoreTextView), text(preview, R.id.awayTextView),
                text(preview, R.id.awayScoreTextView)));
        View finish = preview.findViewById(R.id.finishButton);
        ViewGroup buttons = (ViewGroup) finish.getParent();
        // The button right after finish in the same parent, found by position; it opens the home
        // screen.
        buttons.getChildAt(buttons.indexOfChild(finish) + 1).performClick();
        assertEquals(Homescreen.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        finish.performClick();
        assertTrue(preview.isFinishing());

        // Clears the earlier notification so that only() sees just the new one.
        notifications.cancelAll();
        game.put("isFinal", "false");
        FirebaseMessaging.deliver(home, "SportsScores", game);
        // A score that is not final shows Current Score instead of Final.
        assertEquals("Current Score", text(preview(only("alert_channel_1")), R.id.currentTextView));

        notifications.cancelAll();
        game.put("sportType", "Basketball - Women");
        // For a sport that is switched off, delivery still returns true but no notification is
        // posted.
        assertTrue(FirebaseMessaging.deliver(home, "SportsScores", game));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The one notification posted, on a channel that the app created. */
    private Notification only(String channel) {
        // Exactly one notification must be posted.
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(channel, notification.getChannelId());
        // The channel must also exist in the manager, which shows the app created it before
        // posting.
        assertNotNull(notifications.getNotificationChannel(channel));
        return notification;
    }

    private static Activity preview(Notification notification) {
        // The intent saved in the content PendingIntent, which is what a tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(PreviewActivity.class, tap).setup().get();
    }

    private static String text(Activity activity, int id) {
        return HomeData.text(activity.findViewById(id));
    }
}
