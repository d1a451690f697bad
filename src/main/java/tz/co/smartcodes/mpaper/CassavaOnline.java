/*
 * Shows a web payment page in a WebView and, once navigation lands back on the app's own host,
 * asks the server whether the transaction went through. onCreate loads the address from the "url"
 * intent extra. The nested WebViewClient shows a blocking progress dialog whenever a page starts
 * and dismisses it when a page finishes. When a finished page's URL contains the host, it posts
 * the "transaction_id" extra and the stored token to the check endpoint and reports the JSON
 * "status" through showMessage, whose button ends the activity. ringProgressDialog is shared by
 * both page callbacks and the response callback.
 */
package tz.co.smartcodes.mpaper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

public class CassavaOnline extends AppCompatActivity {
    ProgressDialog ringProgressDialog;
    WebView webView;
    Toolbar toolbar;
    SharedPreferences mpPref;
    TextView status_tv;
    /**
     * Set to false in onDestroy; onPageFinished dismisses the dialog only while this is still
     * true.
     */
    boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cassava_online);

        Toolbar toolbar = findViewById(R.id.toolbar);
        status_tv = findViewById(R.id.status);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.top_up_account));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The Safe Browsing setter exists only from API 26, so it is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web contents is on only when the app's ApplicationInfo
            // carries FLAG_DEBUGGABLE.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them; the setter exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new CassavaOnline.WebClientMpaper());
        // The page loads asynchronously, so the client set just above receives the first
        // onPageStarted for this address.
        webView.loadUrl(getIntent().getStringExtra("url"));

        // mpPref is assigned after loadUrl; it is read only in onPageFinished, which runs later on
        // the main thread.
        mpPref = getSharedPreferences("mpaper", MODE_PRIVATE);

    }

    /**
     * All callbacks run on the main thread, so they touch views and ringProgressDialog directly
     * without locking.
     */
    private class WebClientMpaper extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link and redirect inside this WebView, so the return to
            // the host is seen by onPageStarted and onPageFinished rather than opening in another
            // app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            if (isActive) {
                if (ringProgressDialog != null) {
                    ringProgressDialog.dismiss();
                }
            }
            // Landing back on our own host means the payment flow is done; ask the server for the result
            if (url.contains("newsstand.example")) {
                // A new non-cancelable dialog replaces the one just dismissed and stays up until
                // the check's response arrives.
                ringProgressDialog = ProgressDialog.show(CassavaOnline.this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.verify_payment), true);
                ringProgressDialog.setCancelable(false);
                ClientCallBack clientCallBack = new ClientCallBack() {
                    @Override
                    public void response(String response) {
                        // Dismissed before the null check, so a null response leaves the screen
                        // with no dialog and no message.
                        ringProgressDialog.dismiss();
                        if (response != null) {
                            Log.i("Response", response);
                            status_tv.setText("");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any other status string leads to the failure message; a reply
                                // without a "status" key throws JSONException, which is only
                                // printed.
                                if (jsonObject.getString("status").equals("success")) {
                                    showMessage("Payment Success", "Your payment was successful, please click okay to continue");
                                } else {
                                    showMessage("Payment Failed", "Your payment was not successful, please click okay to try again");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                Basic basic = new Basic();
                try {
                    JSONObject obj = new JSONObject();
                    // The body is {"transaction_id": extra, "token": stored token}; with no saved
                    // token the empty string is sent.
                    obj.put("transaction_id", getIntent().getStringExtra("transaction_id"));
                    obj.put("token", mpPref.getString("token", ""));
                    basic.post(CassavaOnline.this, obj, "https://newsstand.example/app-api/v1/wallet/checkTransaction", clientCallBack);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("URL ", url);
            super.onPageStarted(view, url, favicon);
            // status_tv is shown once a page of the host starts loading and emptied when the check
            // replies.
            if (url.contains("newsstand.example")) {
                status_tv.setVisibility(View.VISIBLE);
            }
            // A new dialog is created only if none exists yet or the current one is no longer
            // showing, so several pages starting in a row do not stack dialogs.
            if (ringProgressDialog != null) {
                if (!ringProgressDialog.isShowing()) {
                    ringProgressDialog = ProgressDialog.show(CassavaOnline.this, getResources().getString(R.string.please_wait),
                            getResources().getString(R.string.verify_payment), true);
                    ringProgressDialog.setCancelable(false);

                }
            } else {
                ringProgressDialog = ProgressDialog.show(CassavaOnline.this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.verify_payment), true);
                ringProgressDialog.setCancelable(false);
            }
        }
    }

    private class WebCromeMpaper extends WebChromeClient {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Builds a non-cancelable dialog from pop_bundle_message with the given title and text; its ok
     * view closes it, sets RESULT_OK with an empty intent and finishes, so the caller receives
     * RESULT_OK after both the success and the failure message.
     */
    public void showMessage(String title, String message) {
        View inflated = LayoutInflater.from(CassavaOnline.this).inflate(R.layout.pop_bundle_message, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflated);
        final TextView ok_btn = inflated.findViewById(R.id.ok);
        TextView title_tv = inflated.findViewById(R.id.title);
        TextView info_tv = inflated.findViewById(R.id.info);
        title_tv.setText(title);
        info_tv.setText(message);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause so the pair stays balanced; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mMessageReceiver, new IntentFilter(MpaperFirebaseMessagingService.MPAPER_ONLINE_PAYMENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }
}
