/*
 * Hosts a card-payment page in a WebView and sends the user onward once a page whose URL contains
 * AppConstant.DPO_URL_MATCH has loaded. onCreate decodes an optional paper or bundle from JSON
 * intent extras, logs a tracking event with the price, and then loads the "dpoLink" extra. The
 * inner WebViewClient shows the status view when a matching page starts loading. When that page
 * finishes, it opens ViewPaper for a paper, Checkout for a bundle or Profile otherwise, and then
 * closes this activity.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.server.AppConstant

class DpoWebView : AppCompatActivity() {

    var toolbar: Toolbar? = null
    private lateinit var webView: WebView
    var statusView: TextView? = null
    var paperModal: PaperModal? = null
    private var bundleModal: BundlesModal? = null
    private var isActive = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dpo_web_view)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(true)
            title = getString(R.string.card_payment)
        }

        toolbar.setNavigationOnClickListener { finish() }
        statusView = findViewById(R.id.status)

        webView = findViewById(R.id.webview)
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        // Each extra is decoded only when present, so either field, or both, may stay null; the
        // later routing depends on which ones are set.
        intent.getStringExtra("paper")?.let {
            paperModal = gson.fromJson(it, PaperModal::class.java)
        }

        intent.getStringExtra("bundle")?.let {
            bundleModal = gson.fromJson(it, BundlesModal::class.java)
        }


        // The safe-browsing setting is only available from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.settings.safeBrowsingEnabled = true
        }

        // This is a process-wide switch that allows remote inspection of WebView content only when
        // the app is built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // This must run after the extras are parsed so a price is known. A paper with an issue
        // price reports that price, otherwise the bundle's price is used, and with neither the
        // event carries an empty string.
        trackCardPayment()

        // The client is attached before loadUrl so the first page's callbacks already reach it.
        webView.webViewClient = WebClientMpaper()
        webView.loadUrl(intent.getStringExtra("dpoLink").toString())
    }

    private fun trackCardPayment() {
        TrackerService.trackUserEvent(
            this, "dpo-web_view", Pair("price", paperModal?.issue?.price ?: bundleModal?.price ?: "")
        )
    }

    private inner class WebClientMpaper : WebViewClient() {
        /**
         * Returning false lets the WebView itself load every navigation, so the payment flow stays
         * inside this screen.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Payment completed: continue to whatever was being bought
            if (url.contains(AppConstant.DPO_URL_MATCH)) {
                // A paper takes precedence over a bundle when both extras were supplied.
                if(paperModal != null) {
                    val passIntent = Intent(applicationContext, ViewPaper::class.java)
                        .putExtra("paper", gson.toJson(paperModal))
                    startActivity(passIntent)

                }else if(bundleModal != null) {
                    val passIntent = Intent(applicationContext, Checkout::class.java)
                        .putExtra("bundle", gson.toJson(bundleModal))
                    startActivity(passIntent)
                } else {
                    startActivity(Intent(applicationContext, Profile::class.java));
                }

                // Finishing removes the payment page from the back stack, so Back does not return
                // to the completed checkout.
                finish()
            }

        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The status view appears as soon as the matching URL starts loading, before
            // onPageFinished navigates away.
            if (url.contains(AppConstant.DPO_URL_MATCH)) {
                statusView!!.visibility = View.VISIBLE
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }
}
