/*
 * Settings screen that mirrors each toggle and switch to a boolean in the private "prefs"
 * SharedPreferences file. It reads each saved value, defaulting to true, into its control before
 * attaching the listener. The analytics toggle also opts Google Analytics in or out. The alerts
 * toggle subscribes to or unsubscribes from the "wolf-alerts" messaging topic. The nine team
 * switches share one listener that picks the preference key by view id.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class Settings extends Activity{
    private SharedPreferences mSharedPreferences;
    /**
     * Public, so other classes can read the same analytics key from the file named by PREFS.
     */
    public static final String TRACKINGPREFS = "trackingprefs";
    /**
     * Name of the SharedPreferences file that holds every setting on this screen.
     */
    public static final String PREFS = "prefs";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        super.setTitle(R.string.title_settings);
        setContentView(R.layout.activity_settings);

        //Google Analytics Settings
        final ToggleButton trackingToggle = (ToggleButton) findViewById(R.id.trackingToggleButton);
        mSharedPreferences = getSharedPreferences(PREFS, MODE_PRIVATE);

        // With no saved value, tracking counts as on.
        boolean tracking = mSharedPreferences.getBoolean(TRACKINGPREFS, true);

        // The saved state is set before the listener is attached, so restoring it neither writes
        // the preference again nor changes the opt-out.
        trackingToggle.setChecked(tracking);
        trackingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(getApplicationContext());
            // The opt-out is the inverse of the toggle: checked means tracking is allowed.
            ga.setAppOptOut(!isChecked);
            // apply writes in the background without blocking the click handler.
            mSharedPreferences.edit().putBoolean(TRACKINGPREFS, isChecked).apply();

        }
    });

        //WolfAlerts Settings
        final ToggleButton wolfalertToggle = (ToggleButton) findViewById(R.id.wolfalertToggleButton);
        // With no saved value, alerts count as on; this read alone does not subscribe to the
        // topic.
        boolean alertPrefs = mSharedPreferences.getBoolean("alertPref", true);
        wolfalertToggle.setChecked(alertPrefs);
        wolfalertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.edit().putBoolean("alertPref", isChecked).apply();
                if(isChecked) {
                    Log.d(PREFS,"subscribe to wolfalerts");
                    // The topic subscription is what changes message delivery; the preference only
                    // records the choice for the toggle.
                    FirebaseMessaging.getInstance().subscribeToTopic("wolf-alerts");
                }
                else {
                    Log.d(PREFS,"Unsubscribe to wolfalerts");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("wolf-alerts");
                }
            }
        });

        //StudentAlert Topic Subscription Settings
        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            // One listener serves all nine team switches and maps each view id to its own key, "m"
            // for men's teams and "w" for women's.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An id with no case here is ignored and nothing is stored.
                switch(buttonView.getId()) {
                    case R.id.menSoccerSwitch:
                        mSharedPreferences.edit().putBoolean("msoccerPref", isChecked).apply();
                        break;
                    case R.id.menLacrosseSwitch:
                        mSharedPreferences.edit().putBoolean("mlacrossePref", isChecked).apply();
                        break;
                    case R.id.menRugbySwitch:
                        mSharedPreferences.edit().putBoolean("mrugbyPref", isChecked).apply();
                        break;
                    case R.id.menHockeySwitch:
                        mSharedPreferences.edit().putBoolean("mhockeyPref", isChecked).apply();
                        break;
                    case R.id.menBasketballSwitch:
                        mSharedPreferences.edit().putBoolean("mbballPref", isChecked).apply();
                        break;
                    case R.id.womenSoccerSwitch:
                        mSharedPreferences.edit().putBoolean("wsoccerPref", isChecked).apply();
                        break;
                    case R.id.womenLacrosseSwitch:
                        mSharedPreferences.edit().putBoolean("wlacrossePref", isChecked).apply();
                        break;
                    case R.id.womenRugbySwitch:
                        mSharedPreferences.edit().putBoolean("wrugbyPref", isChecked).apply();
                        break;
                    case R.id.womenBasketballSwitch:
                        mSharedPreferences.edit().putBoolean("wbballPref", isChecked).apply();
                        break;

                }
            }
        };

        // Each switch follows the same order: read its key with default true, set the state, then
        // attach the shared listener so the restore does not write back.
        Switch menHockeySwitch = (Switch) findViewById(R.id.menHockeySwitch);
        boolean menHockeyPref = mSharedPreferences.getBoolean("mhockeyPref", true);
        menHockeySwitch.setChecked(menHockeyPref);
        menHockeySwitch.setOnCheckedChangeListener(toggleListener);

        Switch menLacrosseSwitch = (Switch) findViewById(R.id.menLacrosseSwitch);
        boolean menLacrossePref = mSharedPreferences.getBoolean("mlacrossePref", true);
        menLacrosseSwitch.setChecked(menLacrossePref);
        menLacrosseSwitch.setOnCheckedChangeListener(toggleListener);

        Switch menSoccerSwitch = (Switch) findViewById(R.id.menSoccerSwitch);
        boolean menSoccerPref = mSharedPreferences.getBoolean("msoccerPref", true);
        menSoccerSwitch.setChecked(menSoccerPref);
        menSoccerSwitch.setOnCheckedChangeListener(toggleListener);

        Switch menRugbySwitch = (Switch) findViewById(R.id.menRugbySwitch);
        boolean menRugbyPref = mSharedPreferences.getBoolean("mrugbyPref", true);
        menRugbySwitch.setChecked(menRugbyPref);
        menRugbySwitch.setOnCheckedChangeListener(toggleListener);

        Switch menBasketballSwitch = (Switch) findViewById(R.id.menBasketballSwitch);
        boolean menBasketballPref = mSharedPreferences.getBoolean("mbballPref", true);
        menBasketballSwitch.setChecked(menBasketballPref);
        menBasketballSwitch.setOnCheckedChangeListener(toggleListener);

        Switch womenSoccerSwitch = (Switch) findViewById(R.id.womenSoccerSwitch);
        boolean womenSoccerPref = mSharedPreferences.getBoolean("wsoccerPref", true);
        womenSoccerSwitch.setChecked(womenSoccerPref);
        womenSoccerSwitch.setOnCheckedChangeListener(toggleListener);

        Switch womenLacrosseSwitch = (Switch) findViewById(R.id.womenLacrosseSwitch);
        boolean womenLacrossePref = mSharedPreferences.getBoolean("wlacrossePref", true);
        womenLacrosseSwitch.setChecked(womenLacrossePref);
        womenLacrosseSwitch.setOnCheckedChangeListener(toggleListener);

        Switch womenRugbySwitch = (Switch) findViewById(R.id.womenRugbySwitch);
        boolean womenRugbyPref = mSharedPreferences.getBoolean("wrugbyPref", true);
        womenRugbySwitch.setChecked(womenRugbyPref);
        womenRugbySwitch.setOnCheckedChangeListener(toggleListener);

        Switch womenBasketballSwitch = (Switch) findViewById(R.id.womenBasketballSwitch);
        boolean womenBasketballPref = mSharedPreferences.getBoolean("wbballPref", true);
        womenBasketballSwitch.setChecked(womenBasketballPref);
        womenBasketballSwitch.setOnCheckedChangeListener(toggleListener);
    }
}
