/*
 * Shows a campus safety web page in a WebView with JavaScript turned on, and logs a screen-view
 * event to Firebase Analytics each time the screen resumes.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CampusSafetyActivity extends Activity {
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_safety);

        setTitle(R.string.title_campus_safety);

        WebView myWebView = findViewById(R.id.webView2);
        WebSettings settings = myWebView.getSettings();
        // JavaScript is enabled for the loaded page, and the chrome client lets the WebView handle
        // the page's dialogs, titles and progress.
        settings.setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.loadUrl("https://links.example/safety-info");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app; onPageFinished adds nothing.
        myWebView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
            }
        });
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Campus Safety Screen");
        bundle.putString("activity", "CampusSafetyActivity");
        // Logged on every resume, so each return to this screen counts as another view.
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


}
