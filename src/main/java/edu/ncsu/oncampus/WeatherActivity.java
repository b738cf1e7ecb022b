package edu.ncsu.oncampus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class WeatherActivity extends Activity {

    // Firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        setTitle(R.string.title_weather);

        WebView webView = (WebView) findViewById(R.id.webView);

        //Create loading dialog so the user doesn't think nothing is happening
        final ProgressDialog loadDialog = ProgressDialog.show(this, "", "Loading. Please Wait...", true);

        WebSettings webSettings = webView.getSettings();
        // The WeatherSTEM page is loaded inside the app, and it needs JavaScript to render, hence
        // the lint suppression above.
        webSettings.setJavaScriptEnabled(true); //enable javascript for web view

        //Add web chrome client
        webView.setWebChromeClient(new WebChromeClient());

        //Set mixed content
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //Load URL
        webView.loadUrl("https://wake.weatherstem.com/ncstate");
        //Add when page has loaded
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //Detects weather stem page is loaded and dismisses loading dialog when it is
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });

        //Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Create analytics bundle
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Weather Screen");
        bundle.putString("activity", "WeatherActivity");
        // Logged on every resume, so each return to this screen counts as a view.
        mFirebaseAnalytics.logEvent("View", bundle);

    }  

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only delegates to the default, so no menu items are added.
        return super.onCreateOptionsMenu(menu);
    }
}
