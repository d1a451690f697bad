/*
 * Hosts a Tigo Pesa checkout page in a WebView that opens the URL passed in the launching intent,
 * then watches each navigation for a return to the portal host. On that return it verifies the
 * transaction through Basic.verify. Depending on the intent action, it then either pays for a
 * paper through PayPaper or runs the Subscribe task to register a subscription. One
 * ringProgressDialog field is shared: page starts and the subscribe task each put a new dialog in
 * it. The isActive flag, cleared in onDestroy, keeps later callbacks from dismissing dialogs or
 * showing popups after the activity is destroyed.
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.R;

public class TigoPesaOnline extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;
    /**
     * Supplies the login token for the subscribe request and receives the new balance after a
     * subscription is added or upgraded.
     */
    SharedPreferences mpPref;
    /**
     * Each page start and each Subscribe run shows a new non-cancelable dialog into this field, so
     * a dismiss acts on the most recently shown one.
     */
    ProgressDialog ringProgressDialog;
    /**
     * Cleared in onDestroy and checked before dialogs are dismissed or shown, so nothing is drawn
     * against a destroyed activity.
     */
    boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tigo_pesa_online);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        setTitle();
        webView = (WebView) findViewById(R.id.web);
        // The checkout page runs with JavaScript, and the custom client routes each in-view
        // navigation through shouldOverrideUrlLoading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClientMpaper());
        // The checkout address comes from the caller's url extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
        mpPref = getSharedPreferences("mpaper", MODE_PRIVATE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Replaces the plain action bar title with an inflated custom view whose title reads Payment
     * and whose body_title area closes the activity when tapped.
     */
    public void setTitle() {
        ActionBar actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);// Display the Home button
        actionBar.setHomeButtonEnabled(true);// making the home button a clickable item
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        //display logo
        actionBar.setDisplayUseLogoEnabled(true);
        //Display custom title view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowCustomEnabled(true);
        //hide Title
        actionBar.setDisplayShowTitleEnabled(false);
        View v = LayoutInflater.from(this).inflate(R.layout.titleview, null);
        v.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(v);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText("Payment");
    }


    /**
     * Keeps all navigation inside the WebView and treats any URL containing the portal host as the
     * payment page handing control back, which starts verification.
     */
    private class WebClientMpaper extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Other URLs, such as the payment provider's own pages, are loaded in this same
            // WebView rather than in an outside browser.
            if (!url.contains("news-portal.example")) {
                webView.loadUrl(url);
            } else {
                // Verification runs only while the current loading dialog is still showing and the
                // activity is alive; otherwise the return URL is swallowed without being loaded or
                // verified.
                if (ringProgressDialog.isShowing() && isActive) {
                    ringProgressDialog.dismiss();
                    // Receives the paper purchase reply and hands the parsed JSON to
                    // PayPaper.payPaperRespond; null or non-JSON replies are dropped without
                    // notice.
                    ClientCallBack paper_response = new ClientCallBack() {
                        @Override
                        public void response(String response) {
                            if (response != null) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    PayPaper.payPaperRespond(TigoPesaOnline.this, object);
                                } catch (JSONException e) {

                                }
                            }

                        }
                    };

                    // Handles the verification reply: it always toasts the message and acts on the
                    // intent action only when that message is success.
                    ClientCallBack verifyCallback = new ClientCallBack() {
                        @Override
                        public void response(String response) {

                            try {
                                JSONObject object = new JSONObject(response);
                                Toast.makeText(TigoPesaOnline.this, "Payment " + object.getString("message"), Toast.LENGTH_SHORT).show();

                                // For action paper with success, the paper is bought using
                                // paper_id; because paper is not subscription, the else branch
                                // below also runs, returning RESULT_OK and finishing right after
                                // this purchase is started.
                                if (getIntent().getAction().equals("paper") && object.getString("message").equals("success")) {

                                    PayPaper.pay_paper_now(TigoPesaOnline.this, getIntent().getStringExtra("paper_id"), paper_response);
                                }

                                // For subscription with success, Subscribe posts the stored token
                                // with paper_id as subscription_id; every other outcome, including
                                // a failed verification, falls to the else branch.
                                if (getIntent().getAction().equals("subscription") && object.getString("message").equals("success")) {
                                    Subscribe subscribe = new Subscribe();
                                    JSONObject json = new JSONObject();
                                    json.put("token", mpPref.getString("token", "none"));
                                    json.put("subscription_id", getIntent().getStringExtra("paper_id"));
                                    subscribe.execute(json);
                                } else {
                                    // Hands transaction_id and paper_id back to the caller with
                                    // RESULT_OK and closes the screen.
                                    Intent intent = new Intent();
                                    intent.putExtra("transaction_id", getIntent().getStringExtra("transaction_id"));
                                    intent.putExtra("paper_id", getIntent().getStringExtra("paper_id"));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // Verification is keyed by the transaction_id extra; the callbacks above run
                    // when Basic.verify delivers its reply.
                    Basic.verify(TigoPesaOnline.this, verifyCallback, getIntent().getStringExtra("transaction_id"));
                }
            }

            // Returning true means the WebView never follows the URL on its own; non-portal URLs
            // were already loaded explicitly above.
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skipped after onDestroy, so a late page finish does not touch the dialog.
            if (isActive)
                ringProgressDialog.dismiss();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows a new non-cancelable dialog in the shared field;
            // onPageFinished or the return-URL branch dismisses it.
            ringProgressDialog = ProgressDialog.show(TigoPesaOnline.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
            ringProgressDialog.setCancelable(false);
        }
    }


    /**
     * Posts the subscription request off the main thread, then either stores the new balance and
     * shows a confirmation popup or closes the screen, depending on the returned status.
     */
    private class Subscribe extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field, so onPostExecute dismisses this dialog rather than
            // a page-load one.
            ringProgressDialog = ProgressDialog.show(TigoPesaOnline.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.slogand), true);
            ringProgressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(JSONObject... params) {
            JSONHelperHttps jsonHelperHttps = new JSONHelperHttps(TigoPesaOnline.this);
            // Sends the token and subscription_id built in verifyCallback under the subscribe
            // action.
            String response = jsonHelperHttps.connect(params[0], "subscribe", "https://news-portal.example/admin/apiv9/delagateUser.php");
            // Log.i throws on a null message, so a null response from connect is logged as text
            // and left for onPostExecute's null check.
            Log.i("Result", String.valueOf(response));
            return response;
        }

        @Override
        protected void onCancelled(String response) {
            super.onCancelled(response);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (isActive)
                ringProgressDialog.dismiss();
            if (response != null) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // An error value of 0 means the server handled the request; inside that case,
                    // an Unauthorized request message logs the user out and stops here.
                    if (jsonObject.getInt("error") == 0) {
                        if (jsonObject.has("message") && jsonObject.getString("message").equals("Unauthorized request")) {
                            Basic.logout(TigoPesaOnline.this);
                            return;

                        }
                        JSONObject object = jsonObject.getJSONObject("respond");

                        // Both added and upgrade store the returned balance and show the same
                        // success popup, formatted with the bundle extra; the popup's OK button
                        // finishes the activity.
                        if (object.getString("status").equals("added")) {

                            JSONObject package_obj = object.getJSONObject("data");
                            SharedPreferences.Editor editor = mpPref.edit();
                            editor.putString("balance", package_obj.getString("balance"));
                            editor.apply();
                            showMessage(getString(R.string.title_successful_subscribe), String.format(getString(R.string.successful_subscribe), getIntent().getStringExtra("bundle")));


                        } else if (object.getString("status").equals("upgrade")) {
                            JSONObject package_obj = object.getJSONObject("data");
                            SharedPreferences.Editor editor = mpPref.edit();
                            editor.putString("balance", package_obj.getString("balance"));
                            editor.apply();
                            showMessage(getString(R.string.title_successful_subscribe), String.format(getString(R.string.successful_subscribe), getIntent().getStringExtra("bundle")));

                        } else if (object.getString("status").equals("\"Insufficient balance.\"") || object.getString("status").equals("fail") || object.getString("status").equals("false")) {
                            finish();
                        } else if (object.getString("status").equals("active")) {
                            finish();
                        } else if (object.getString("status").equals("null")) {

                        }

                        String message = getResources().getString(R.string.success);

                    } else {

                        String message = getResources().getString(R.string.error_01);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    String message = getResources().getString(R.string.error_02);

                }
            } else {
                String message = getResources().getString(R.string.error_03);

            }


        }

        /**
         * Shows a non-cancelable popup with the given title and text; its only exit is the ok
         * view, which dismisses it and finishes the activity. Returns at once if the activity has
         * been destroyed.
         */
        public void showMessage(String title, String info) {
            if (!isActive) return;
            View v1 = LayoutInflater.from(TigoPesaOnline.this).inflate(R.layout.pop_bundle_message, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(TigoPesaOnline.this);
            builder.setView(v1);

            TextView ok_btn = (TextView) v1.findViewById(R.id.ok);
            TextView title_tv = (TextView) v1.findViewById(R.id.title);
            TextView info_tv = (TextView) v1.findViewById(R.id.info);
            title_tv.setText(title);
            info_tv.setText(info);

            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();

            alertDialog.show();
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    finish();

                }
            });
        }


    }


}
