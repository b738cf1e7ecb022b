package edu.ncsu.oncampus

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class PDFWebView : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.pdfwebview)

        // Retrieve the URL from the previous activity
        val b = this.intent.extras
        // The caller must supply extras, or the !! below throws; a missing "url" key just leaves
        // the page blank.
        val url: String?

        url = b!!.getString("url")

        // Retrieve the view object (WebView) and setup the settings to allow zooming
        val webView = this.findViewById<WebView>(R.id.webView)
        // A custom client keeps link loads inside this WebView.
        webView.webViewClient = PDFWebViewClient()
        webView.settings.setSupportZoom(true)
        // JavaScript is turned on for the page shown here.
        webView.settings.setJavaScriptEnabled(true)

        // If the URL is valid (not null), load the PDF file into the WebView
        if (url != null)
            webView.loadUrl(url)
    }
}
