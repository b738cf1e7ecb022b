package edu.ncsu.oncampus

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps link loads in the same WebView instead of handing them to another app.
 */
class PDFWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
