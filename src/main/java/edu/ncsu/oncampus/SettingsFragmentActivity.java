/*
 * Shows the settings layout in a FragmentActivity, setting the settings title before inflating
 * R.layout.settings.
 */
package edu.ncsu.oncampus;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class SettingsFragmentActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        super.setTitle(R.string.title_settings);
        setContentView(R.layout.settings);
    }
}
