/*
 * Shows an alert's title and body, taken from the "Title" and "Body" extras of the launching
 * intent, with the body in a scrollable text view. onCreate binds the two text views and fixes
 * portrait orientation below Android O, and onStart fills them each time the activity starts.
 * openApp, a view click handler, opens the app and then the alert web page.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class WolfalertActivity extends Activity {

    private TextView alertTextView;
    private TextView titleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wolfalert);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        alertTextView = (TextView) findViewById(R.id.alertTextView);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //Only set fixed orientation for old OS's
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts two activities in turn: the app's Homescreen, then a view intent for the alert web
     * page.
     */
    public void openApp(View view) {
        Log.i("Button Press Tag: ", "Button pressed. Tag.");

        Intent intent = new Intent(this, Homescreen.class);
        startActivity(intent);

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://go.ncsu.edu/wolfalert")));

    }

    @Override
    public void onStart() {
        super.onStart();

        //Make text scrollable
        alertTextView.setMovementMethod(new ScrollingMovementMethod());

        // The extras are reread on every start from the intent returned by getIntent.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("Title");
        String body = extras.getString("Body");

        //Ensure that fields are updated on UI thread
        runOnUiThread(() -> {titleTextView.setText(title); alertTextView.setText(body);});
    }

}
