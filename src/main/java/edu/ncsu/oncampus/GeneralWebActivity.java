/*
 * Shows a web page whose URL and title come from the launching Intent's extras. PDF links are
 * routed through an embedded online document viewer. The back key walks the WebView history before
 * closing the screen, and every resume logs an analytics view event.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GeneralWebActivity extends Activity {
    private WebView generalWebView;

    /**
     * Prefix for an online document viewer; the target URL is encoded and appended after "url=".
     */
    private static final String PDFVIEW = "https://docs.google.com/gview?embedded=true&url=";

    /*---------- Firebase stuff ----------*/
    private FirebaseAnalytics mFirebaseAnalytics;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        String title = bundle.getString("title");
        
        if(url != null) {
            // Matches ".pdf" anywhere in the URL, including a query string, so "a.com/x?f=b.pdf"
            // is also wrapped.
            if(url.contains(".pdf")) {
                url = PDFVIEW + Uri.encode(url);
            }
        }

        setContentView(R.layout.activity_web);
        setTitle(title);

        generalWebView = findViewById(R.id.generalWebView);
        WebSettings webSettings = generalWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // HTTPS pages will not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        generalWebView.setVerticalScrollBarEnabled(true);
        generalWebView.setWebChromeClient(new WebChromeClient());
        generalWebView.loadUrl(url);
        generalWebView.setWebViewClient(new WebViewClient()); // Keep webpages onscreen

        /*---------- Setup Analytics ----------*/
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        /*---------- Analytics ----------*/
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "General Web Screen");
        bundle.putString("activity", "GeneralWebActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled here; any other action goes straight to the default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Go back in history if we can
                if (generalWebView.canGoBack()) {
                    generalWebView.goBack();
                } else {
                    finish();
                }
                // The back press is consumed in both branches, so the default back behaviour never
                // runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
