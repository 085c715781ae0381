/*
 * Shows one full-screen WebView and loads the URL given in the intent.
 */
package com.jalbedor.module.three.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalbedor.module.base.SMActivity

/**
 * Opens the page named by the "uri" extra.
 */
@Route(path = "/three/web")
class WebActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without the extra nothing is loaded and the page stays blank.
        intent.getStringExtra("uri")?.let { webView.loadUrl(it) }
    }
}
