/*
 * Lets the user toggle dining preferences, each backed by a boolean in the private
 * SharedPreferences file "prefs". onCreate installs the toolbar as the action bar, then builds one
 * listener shared by all thirteen switches. That listener maps the changed switch's view id to a
 * key ending in "Pref" and saves the new state. Each switch is first set from its stored value,
 * defaulting to false, and only then given the listener. Any code that reads these preferences
 * must use the same file name and keys.
 */
package edu.ncsu.oncampus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Activity that displays the ability to change dining preferences in the app.
 */
public class DiningPreferencesActivity extends AppCompatActivity {

    /**
     * Opened once in onCreate and used both to restore switch states and, from the listener, to
     * save changes.
     */
    private SharedPreferences mySharedPreferences;

    /**
     * Method that is called when the activity is created. Handles creating the view and setting
     * preferences on the UI elements.
     *
     * @param savedInstanceState the saved instance state of the application, passed by Android, used
     *                           to save variables opened when kicked out of app from system on app
     *                           resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dining_preferences);
        super.setTitle("Food Preferences");

        mySharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        //Add Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // Requires the layout to contain a Toolbar with id toolbar and the activity to use a theme
        // without a window action bar, otherwise AppCompat throws.
        setSupportActionBar(myToolbar);

        //Handle listening on switch buttons
        CompoundButton.OnCheckedChangeListener switchListener = (compoundButton, value) -> {
            // The view id picks the key, so adding a preference needs a case here and a matching
            // switch setup below; an id with no case is silently ignored. apply() updates the
            // in-memory values at once and writes to disk in the background, so a read right after
            // sees the new state.
            switch (compoundButton.getId()) {
                case R.id.wolfApproved:
                    mySharedPreferences.edit().putBoolean("wolfApprovedPref", value).apply();
                    break;
                case R.id.vegetarian:
                    mySharedPreferences.edit().putBoolean("vegetarianPref", value).apply();
                    break;
                case R.id.vegan:
                    mySharedPreferences.edit().putBoolean("veganPref", value).apply();
                    break;
                case R.id.halal:
                    mySharedPreferences.edit().putBoolean("halalPref", value).apply();
                    break;
                case R.id.dairy:
                    mySharedPreferences.edit().putBoolean("dairyPref", value).apply();
                    break;
                case R.id.eggs:
                    mySharedPreferences.edit().putBoolean("eggsPref", value).apply();
                    break;
                case R.id.seafood:
                    mySharedPreferences.edit().putBoolean("seafoodPref", value).apply();
                    break;
                case R.id.gluten:
                    mySharedPreferences.edit().putBoolean("glutenPref", value).apply();
                    break;
                case R.id.nuts:
                    mySharedPreferences.edit().putBoolean("nutsPref", value).apply();
                    break;
                case R.id.pork:
                    mySharedPreferences.edit().putBoolean("porkPref", value).apply();
                    break;
                case R.id.soy:
                    mySharedPreferences.edit().putBoolean("soyPref", value).apply();
                    break;
                case R.id.sesame:
                    mySharedPreferences.edit().putBoolean("sesamePref", value).apply();
                    break;
                case R.id.unknown:
                    mySharedPreferences.edit().putBoolean("unknownPref", value).apply();
                    break;
            }
        };
        //Initialize Switches, check if preference for value is true, and add switch listener
        Switch halalSwitch = findViewById(R.id.halal);
        // setChecked runs before setOnCheckedChangeListener so that restoring the saved state does
        // not fire the listener and rewrite the value it just read; every switch below keeps the
        // same order. A key never written reads as false, so every switch starts off on first
        // launch.
        halalSwitch.setChecked(mySharedPreferences.getBoolean("halalPref", false));
        halalSwitch.setOnCheckedChangeListener(switchListener);

        Switch veganSwitch = findViewById(R.id.vegan);
        veganSwitch.setChecked(mySharedPreferences.getBoolean("veganPref", false));
        veganSwitch.setOnCheckedChangeListener(switchListener);

        Switch vegSwitch = findViewById(R.id.vegetarian);
        vegSwitch.setChecked(mySharedPreferences.getBoolean("vegetarianPref", false));
        vegSwitch.setOnCheckedChangeListener(switchListener);

        Switch wolfApproved = findViewById(R.id.wolfApproved);
        wolfApproved.setChecked(mySharedPreferences.getBoolean("wolfApprovedPref", false));
        wolfApproved.setOnCheckedChangeListener(switchListener);

        Switch dairySwitch = findViewById(R.id.dairy);
        dairySwitch.setChecked(mySharedPreferences.getBoolean("dairyPref", false));
        dairySwitch.setOnCheckedChangeListener(switchListener);


        Switch eggsSwitch = findViewById(R.id.eggs);
        eggsSwitch.setChecked(mySharedPreferences.getBoolean("eggsPref", false));
        eggsSwitch.setOnCheckedChangeListener(switchListener);

        Switch seafoodSwitch = findViewById(R.id.seafood);
        seafoodSwitch.setChecked(mySharedPreferences.getBoolean("seafoodPref", false));
        seafoodSwitch.setOnCheckedChangeListener(switchListener);

        Switch glutenSwitch = findViewById(R.id.gluten);
        glutenSwitch.setChecked(mySharedPreferences.getBoolean("glutenPref", false));
        glutenSwitch.setOnCheckedChangeListener(switchListener);

        Switch nutsSwitch = findViewById(R.id.nuts);
        nutsSwitch.setChecked(mySharedPreferences.getBoolean("nutsPref", false));
        nutsSwitch.setOnCheckedChangeListener(switchListener);

        Switch porkSwitch = findViewById(R.id.pork);
        porkSwitch.setChecked(mySharedPreferences.getBoolean("porkPref", false));
        porkSwitch.setOnCheckedChangeListener(switchListener);

        Switch soySwitch = findViewById(R.id.soy);
        soySwitch.setChecked(mySharedPreferences.getBoolean("soyPref", false));
        soySwitch.setOnCheckedChangeListener(switchListener);

        Switch sesameSwitch = findViewById(R.id.sesame);
        sesameSwitch.setChecked(mySharedPreferences.getBoolean("sesamePref", false));
        sesameSwitch.setOnCheckedChangeListener(switchListener);

        // Last of the thirteen switches; each id set up here has a matching case in the listener,
        // and each key is written only from there.
        Switch unknownSwitch = findViewById(R.id.unknown);
        unknownSwitch.setChecked(mySharedPreferences.getBoolean("unknownPref", false));
        unknownSwitch.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Method that is called when the back button is pressed, called by Android
     */
    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling, which finishes the activity; nothing needs
        // saving here because each toggle was already applied when it changed.
        super.onBackPressed();
    }
}
