/*
 * Shows a screen of wellness links. onCreate sets the layout and title, creates the analytics
 * instance and only then wires the buttons, an order initClickListeners needs because it looks
 * buttons up in that layout and its listeners log through that instance. Each of the eight buttons
 * logs a SELECT_CONTENT event with its own item name and then opens one fixed web page in
 * GeneralWebActivity, passing only the "url" extra. onResume logs a screen "View" event each time
 * the screen comes back into view.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Creates a screen with buttons focusing on student wellness
 */
public class WellnessActivity extends Activity {

    // Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellness);

        setTitle("Wellness");

        // Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must follow setContentView, since findViewById finds views only in the layout already
        // set.
        initClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including returns from a page opened here, so a visit that opens
        // three links counts as four views.
        super.onResume();

        //Create analytics bundle
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Wellness Screen");
        bundle.putString("activity", "WellnessActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks up the eight buttons, then gives each a listener with the same two steps: log the
     * press, then start GeneralWebActivity with ACTION_VIEW and its page in "url".
     */
    private void initClickListeners() {
        // Hookup buttons
        Button ncStateCaresButton = (Button)this.findViewById(R.id.ncStateCaresButton);
        // Each id must exist in activity_wellness, or findViewById returns null and the
        // setOnClickListener call below throws.
        Button dropInSpacesButton = (Button)this.findViewById(R.id.dropInSpacesButton);

        Button wellrecAtHomeButton = (Button)this.findViewById(R.id.wellrecAtHomeButton);
        Button wellnessDaysButton = (Button)this.findViewById(R.id.wellnessDaysButton);
        Button healthServicesButton = (Button)this.findViewById(R.id.healthServicesButton);

        Button wellnessCoachingAppButton = (Button)this.findViewById(R.id.wellnessCoachingAppButton);
        Button wellnessCoachingInfoButton = (Button)this.findViewById(R.id.wellnessCoachingInfoButton);

        Button inclusionAndWBButton = (Button)this.findViewById(R.id.inclusionAndWBButton);

        // Set button listeners

        // CARES button
        ncStateCaresButton.setOnClickListener(view -> {
            //Creates bundle 
            Bundle bundle = new Bundle();
            // Every event here shares the "ButtonPress" content type, so the item name alone tells
            // the buttons apart in analytics and must stay distinct per button.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CARES Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            // Unlike the sports recap intent, no "title" extra is sent, so GeneralWebActivity gets
            // only the url from these buttons.
            Intent caresIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            caresIntent.setAction(Intent.ACTION_VIEW);
            caresIntent.putExtra("url", "https://prevention.dasa.ncsu.edu/nc-state-cares/about/");
            startActivity(caresIntent);
        });

        // Drop-In Spaces
        dropInSpacesButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Drop-In Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent dropInSpaceIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            dropInSpaceIntent.setAction(Intent.ACTION_VIEW);
            dropInSpaceIntent.putExtra("url", "https://prevention.dasa.ncsu.edu/drop-in-spaces/");
            startActivity(dropInSpaceIntent);
        });

        // WellRec at Home
        wellrecAtHomeButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WellRec at Home Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent wellRecHomeIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            wellRecHomeIntent.setAction(Intent.ACTION_VIEW);
            wellRecHomeIntent.putExtra("url", "https://wellrec.dasa.ncsu.edu/wellrec-at-home/");
            startActivity(wellRecHomeIntent);
        });

        // Wellness Days
        wellnessDaysButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Wellness days Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent wellnessDaysIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            wellnessDaysIntent.setAction(Intent.ACTION_VIEW);
            wellnessDaysIntent.putExtra("url", "https://wellness.ncsu.edu/wellness-days/");
            startActivity(wellnessDaysIntent);
        });

        // Health Services
        healthServicesButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Student Health Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent healthServicesIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            healthServicesIntent.setAction(Intent.ACTION_VIEW);
            healthServicesIntent.putExtra("url", "https://healthypack.dasa.ncsu.edu/");
            startActivity(healthServicesIntent);
        });

        // Wellness Coaching App
        wellnessCoachingAppButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Coaching Appointment Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            // This lambda and the next reuse the local name healthServicesIntent; each is a
            // separate local inside its own lambda, so they do not clash.
            Intent healthServicesIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            healthServicesIntent.setAction(Intent.ACTION_VIEW);
            healthServicesIntent.putExtra("url", "https://wellrec-wellnesscoaching.youcanbook.me/");
            startActivity(healthServicesIntent);
        });

        // Wellness Coaching Page
        wellnessCoachingInfoButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Wellness Coaching Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            Intent healthServicesIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            healthServicesIntent.setAction(Intent.ACTION_VIEW);
            healthServicesIntent.putExtra("url", "https://wellrec.dasa.ncsu.edu/wellness-2/programs/student-wellness-coaching/");
            startActivity(healthServicesIntent);
        });

        // Inclusion and well-being
        inclusionAndWBButton.setOnClickListener(view -> {
            //Creates bundle
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Inclusion Button Pressed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ButtonPress");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            // A new button added to the layout needs its own lookup above and a listener in this
            // same pattern, with an item name no other button uses.
            Intent inclusionWBIntent = new Intent(WellnessActivity.this, GeneralWebActivity.class);
            inclusionWBIntent.setAction(Intent.ACTION_VIEW);
            inclusionWBIntent.putExtra("url", "https://dasa.ncsu.edu/inclusion-and-well-being/");
            startActivity(inclusionWBIntent);
        });
    }
}
