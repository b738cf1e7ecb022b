/*
 * Fills the about screen's version line from the installed package's versionName; if the package
 * manager cannot find the app's own package, the stack trace is printed and the version view keeps
 * its layout text.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the app's name and version.
 */
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setTitle(R.string.title_about);

        TextView versionTextView = (TextView) findViewById(R.id.aboutVersionTextView);
        try {
            // Flags 0 asks for no extra package data, only the basic record that holds
            // versionName.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
