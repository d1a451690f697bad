/*
 * Shows a card payment page in a WebView and watches its navigation. When a page under the app's
 * server starts loading, the status text is shown; when such a page finishes, check verifies the
 * transaction on the server, then showResult reports the outcome and ends the screen. The checking
 * flag makes the verify call run once per screen.
 */
package tz.co.smartcodes.mpaper.payments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.server.AppConstant;

/**
 * Card top-up through DPO's payment page (the "url" extra, opened for the transaction in the
 * "transaction_id" extra). When the page sends the reader back to our server the transaction is
 * checked there; a successful payment ends the screen with result code 1 (RESULT_FIRST_USER), the
 * code on which the wallet refreshes its balance.
 * The current version's card screen is activities.payments.activities.DpoWebView.
 */
public class DPO extends AppCompatActivity {
    private TextView status;
    private ProgressDialog progress;
    /**
     * Set on the first finished server page and never cleared, so later server pages or redirects
     * do not start a second verification.
     */
    private boolean checking = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_web_payment);
        status = findViewById(R.id.status);
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new PaymentClient());
        web.loadUrl(getIntent().getStringExtra("url"));
        Basic.setAnalyticsScreenName(this, "DPO");
    }

    private class PaymentClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets the WebView load every link itself, so the redirect back to the server
            // stays in this view and reaches the page callbacks below.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url.startsWith(AppConstant.BASE_URL)) {
                status.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Back on our server: the payment flow is over, ask for its outcome once.
            if (url.startsWith(AppConstant.BASE_URL) && !checking) {
                checking = true;
                check();
            }
        }
    }

    private void check() {
        progress = ProgressDialog.show(this, "Please wait", "Verifying your payment", true);
        progress.setCancelable(false);
        Basic.verify(this, new ClientCallBack() {
            @Override
            public void response(String response) {
                // The reply may come after the screen is gone; returning early avoids touching the
                // progress dialog or building an AlertDialog on a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                progress.dismiss();
                boolean paid = false;
                try {
                    // Only a JSON object whose status is exactly success counts:
                    // {"status":"success"} pays, while {"status":"SUCCESS"}, a missing status
                    // (optString gives an empty string), null or non-JSON text do not.
                    paid = response != null && "success".equals(new JSONObject(response).optString("status"));
                } catch (JSONException e) {
                    paid = false;
                }
                showResult(paid);
            }
        }, getIntent().getStringExtra("transaction_id"));
    }

    private void showResult(final boolean paid) {
        new AlertDialog.Builder(this)
                .setTitle(paid ? "Payment Success" : "Payment Failed")
                .setMessage(paid ? "Your payment was successful, please click okay to continue"
                        : "Your payment was not successful, please click okay to try again")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // On failure the caller gets RESULT_CANCELED, the same code as leaving with
                    // back, so the wallet does not refresh.
                    setResult(paid ? RESULT_FIRST_USER : RESULT_CANCELED);
                    finish();
                })
                .show();
    }
}
