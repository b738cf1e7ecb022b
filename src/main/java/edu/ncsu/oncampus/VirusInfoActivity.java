package edu.ncsu.oncampus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows coronavirus information in a web view; the page address is read
 * from a remote link file.
 */

 
public class VirusInfoActivity extends Activity{

    private FirebaseAnalytics mFirebaseAnalytics;

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_virusinfo);
    setTitle(R.string.title_virus);
	final WebView myWebView = (WebView) findViewById(R.id.webView);
	// Modal dialog stays up until the first page load finishes in onPageFinished, or until no
	// link could be read.
	final ProgressDialog dialog = ProgressDialog.show(this, "",
		      "Loading. Please Wait...", true);
    final WebSettings webSettings = myWebView.getSettings();
    
    
    webSettings.setJavaScriptEnabled(true);
    myWebView.setWebChromeClient(new WebChromeClient());
    // Compatibility mode lets the HTTPS page load some insecure subresources.
    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    );
    // Lines read from the link file
	final ArrayList<String> links = new ArrayList<String>();
    // Network I/O runs off the UI thread; the link file is fetched before the page is known.
    new Thread(new Runnable() {
    	  public void run() {
               final URL myURL;
			try {
				myURL = new URL("https://storage.googleapis.com/mobileapi/viruslink.txt");
				final HttpURLConnection myURLConnection = (HttpURLConnection)myURL
			        .openConnection();
			    // 60 000 ms limits only connecting; no read timeout is set, so a stalled read can
			    // block this thread.
			    myURLConnection.setConnectTimeout(60000);
			    BufferedReader in = new BufferedReader(
		                new InputStreamReader(myURLConnection.getInputStream()));

		        String strIncomingLine = null;
		        while ((strIncomingLine = in.readLine()) != null) 
		        {	
		        	// Every line is kept, but only the first is used.
		        	links.add(strIncomingLine);  
		        }
		        in.close();
			} catch (Exception e) {
				// Any failure leaves links empty or partial; the thread still proceeds to the UI
				// step.
				Log.d("MyTag", e.toString());
			}             
           
            
            // Load the first link on the UI thread
            runOnUiThread(new Runnable() 
            {
              public void run() 
              {
            	  // With no link read, nothing loads and onPageFinished never fires, so the
            	  // loading dialog is dismissed here.
            	  if (!links.isEmpty()) {
            	      myWebView.loadUrl(links.get(0));
            	  } else {
            	      dialog.dismiss();
            	  }
              }
            });
    	  }
    	}).start();
    
    // Set after the thread starts; the load is posted to the UI thread, so this client is in place
    // before it runs.
    myWebView.setWebViewClient(new WebViewClient() {
        public void onPageFinished(WebView view, String url) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    });

      // Obtain the FirebaseAnalytics instance.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
  }

    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, "Coronavirus Screen", null);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Coronavirus Screen");
        bundle.putString("activity", "VirusInfoActivity");
        mFirebaseAnalytics.logEvent("View", bundle);
    }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
  }
}
