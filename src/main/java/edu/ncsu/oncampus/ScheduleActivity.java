/*
 * Displays a fixed schedule web page in a JavaScript-enabled web view and reports each screen view
 * to Firebase Analytics. onCreate builds the view and obtains the analytics instance, which
 * onResume then uses, so onResume relies on onCreate having run first.
 */
package edu.ncsu.oncampus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows the user's class schedule in a web view.
 */

public class ScheduleActivity extends Activity {

  private FirebaseAnalytics mFirebaseAnalytics;

  @SuppressLint("SetJavaScriptEnabled")
@Override
  protected void onCreate(Bundle savedInstanceState) 
  {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_schedule);
  setTitle(R.string.title_schedule);

  final WebView view = (WebView) findViewById(R.id.webView1);
      WebSettings webSettings = view.getSettings();
      webSettings.setJavaScriptEnabled(true);
      // add a WebChromeClient
      view.setWebChromeClient(new WebChromeClient());

      // The load begins before the web view client below is set, and that client's onPageFinished
      // does nothing.
      view.loadUrl("https://go.university.example/myschedule");

      view.setWebViewClient(new WebViewClient() {
          public void onPageFinished(WebView view, String url) {
          }
      });
      // Obtain the FirebaseAnalytics instance.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
  }

    public void onResume() {
        super.onResume();

        // Each resume, including the first after onCreate, sets the current screen and logs a View
        // event with the screen and activity names.
        mFirebaseAnalytics.setCurrentScreen(this, "Schedule Screen", null);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Schedule Screen");
        bundle.putString("activity", "ScheduleActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return super.onCreateOptionsMenu(menu);

  }

}
