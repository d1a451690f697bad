/*
 * Shows the app's website in a WebView with JavaScript enabled, under a custom action bar whose
 * title comes from the "title" intent extra. Links open inside the same WebView, and the back key
 * steps through its history before leaving the screen. The window progress feature follows load
 * progress, while the on-screen ProgressBar is hidden once a page finishes.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WebMpaper extends AppCompatActivity {
    WebView webview;
    ProgressBar progressBar;
    ActionBar actionBar;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call has to come
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_mpaper);
        webview = (WebView) findViewById(R.id.webmpaper);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        intent = getIntent();
        // Runs after intent is assigned because it reads the "title" extra from it.
        setTitle();
        webview.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;

        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                // The progress meter will automatically disappear when we reach 100%
                activity.setProgress(progress * 1000);
            }
        });

        webview.setWebViewClient(new myWebClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://app-site.example");

    }

    public void setTitle() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        // setDisplayOptions replaces the whole option mask, so the home-as-up and use-logo flags
        // set above are cleared and only home, custom and title remain.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowCustomEnabled(true);

        // Turns title display off again after the mask above set it, leaving home and the custom
        // view shown.
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarCustomView = inflater.inflate(R.layout.titleview, null);
        actionBarCustomView.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title body closes the screen, the same as leaving it.
                finish();
            }
        });
        getSupportActionBar().setCustomView(actionBarCustomView);
        ((TextView) actionBarCustomView.findViewById(R.id.title)).setText(intent.getStringExtra("title"));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);


            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden after the first page finishes, and nothing in this class shows it
            // again for later pages.
            progressBar.setVisibility(View.GONE);

        }
    }
}
