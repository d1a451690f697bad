/*
 * Shows the page passed in the "title" and "link" intent extras in an embedded WebView with
 * JavaScript enabled, with the title in the toolbar. A tracking event named by the title is
 * recorded just before the page loads. Nothing loads when the link extra is absent.
 */
package tz.co.smartcodes.mpaper.activities.common.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService

class WebView : AppCompatActivity() {
    /**
     * Assigned on both branches below before any read.
     */
    private lateinit var webURL: String
    private var progressBar: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val title = intent.getStringExtra("title")
        val link = intent.getStringExtra("link")
        // The link is kept only when a title is present; a title with no link stores the text
        // "null", but the null check below then skips loading.
        if (title != null) {
            toolbarTitle.text = title.toString()
            webURL = link.toString()
        } else{
            toolbarTitle.text = ""
            webURL = ""
        }

        val webView = findViewById<android.webkit.WebView>(R.id.webview)
        progressBar = findViewById<LinearLayout>(R.id.web_view_loader);
        val webSettings: WebSettings = webView.getSettings()

        if(link != null){
            // With no title extra this records the text "null" as the event name.
            TrackerService.trackUserEvent(this, title.toString())
            webSettings.javaScriptEnabled = true
            webView.loadUrl(webURL)
            // Hidden as soon as loading starts, not when the page finishes.
            progressBar?.visibility = View.GONE
        }
    }
}
