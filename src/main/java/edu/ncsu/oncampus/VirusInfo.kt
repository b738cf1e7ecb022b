/*
 * Shows a web page whose address is fetched at startup rather than fixed in the app. A background
 * thread downloads a small text file, collects its lines, and hands the first line to the UI
 * thread to load in a WebView. A WebViewClient shows a progress layout while each page loads and
 * hides it when loading finishes. Firebase Analytics is set up at the end of onCreate and used in
 * onResume to log a screen view, so onCreate must run first.
 */
package edu.ncsu.oncampus

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

class VirusInfo : AppCompatActivity() {
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var progressBar : ProgressBar
    lateinit var progresstext : TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virusinfo)

        setTitle(R.string.title_virus)
        val myWebView: WebView = findViewById(R.id.webView)
        val webSettings = myWebView.getSettings()
        webSettings.javaScriptEnabled = true
        myWebView.setWebChromeClient(WebChromeClient())
        // Compatibility mode keeps insecure scripts out of the HTTPS page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        // Read the page address from the remote link file, then load its first line
        val linkReader: Thread = object : Thread() {
            override fun run() {
                // Lines are kept here even if reading fails partway, so any lines read before an
                // exception are still used.
                var lines = ArrayList<String>()
                var line: String? = ""
                try {
                    val webPageUrl = URL("https://storage.googleapis.com/mobileapi/viruslink.txt")
                    val urlConnection = webPageUrl.openConnection() as HttpURLConnection
                    urlConnection.connectTimeout = 60000
                    val br = BufferedReader(
                        InputStreamReader(
                            urlConnection.inputStream
                        )
                    )

                    // Reads until readLine returns null at the end of the stream; the also block
                    // keeps the line just read, so the loop test and the add share it.
                    while(br.readLine().also {line = it} != null)
                        lines.add(line!!)
                    br.close()
                } catch (e: java.lang.Exception) {
                    Log.d("MyTag", e.toString())
                }
                // WebView calls must run on the UI thread; if the fetch failed or the file was
                // empty, nothing is loaded and the view stays blank.
                runOnUiThread { if (lines.isNotEmpty()) myWebView.loadUrl(lines[0]) }
            }
        }
        linkReader.start()
        // This is set after the thread starts, but loadUrl is posted to the UI thread and only
        // runs after onCreate returns, so this client is already in place.
        myWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<View>(R.id.prgressLayout).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<View>(R.id.prgressLayout).visibility = View.GONE
            }
        }

        // onResume always follows onCreate and reads this lateinit field, so it must be assigned
        // here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onResume() {
        super.onResume()
        //Update Firebase that the user is on the Coronavirus screen
        mFirebaseAnalytics.setCurrentScreen(this, "Coronavirus Screen", null)
        val params = Bundle()
        params.putString("screen_name", "Coronavirus Screen")
        params.putString("activity", "VirusInfoActivity")
        mFirebaseAnalytics.logEvent("View", params)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

}
