/*
 * Presents Vodacom payment options. Airtime and M-Pesa push each open EasyTopUp for a result under
 * request code 200, while the USSD and ICG blocks open instruction screens without waiting for a
 * result. On creation it fetches the ICG subscription status from the server, displays it and
 * keeps it in status so it can be passed to the ICG screen. A successful code-200 result is
 * relayed to this activity's own caller as RESULT_OK. initMpesaPush builds a dialog that posts an
 * M-Pesa push request and keeps the returned transaction id, which onResume uses to remind the
 * user to refresh their balance.
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.pinball83.maskededittext.MaskedEditText;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.R;

public class VodacomPayments extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * Set only when a push request is accepted; once it is non-null, every resume shows the
     * balance reminder.
     */
    String mpaper_transaction_id;
    Basic basic;
    /**
     * Filled by icgstatus from a successful server reply; until then it is null, and it is passed
     * as-is to the ICG screen.
     */
    String status;
    /**
     * preferences supplies the token for push requests; icgstatus runs before it is assigned and
     * takes its token from Basic.preferences instead.
     */
    SharedPreferences mpPref, preferences;
    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vodacom_payments);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must exist before icgstatus runs, because that method posts through this instance.
        basic = new Basic();

        icgstatus();

        preferences = getSharedPreferences("mpaper", MODE_PRIVATE);
        findViewById(R.id.airtime_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Basic.setAnalyticsEvent(VodacomPayments.this, "VodacomAirtime");

                Basic.setFirebaseEvent(VodacomPayments.this, "vodacom-airtime", "Vodacom Airtime", "text");

                // Request code 200 is the one onActivityResult relays to this activity's caller.
                startActivityForResult(new Intent(VodacomPayments.this, EasyTopUp.class).putExtra("type", "airtime").putExtra("title", getString(R.string.airtime)), 200);


            }
        });

        findViewById(R.id.ussd_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an array resource id as the info extra, along with a title.
                startActivity(new Intent(VodacomPayments.this, MpesaPayment.class).putExtra("info", R.array.mpesa_instruction).putExtra("title", "m-pesa"));

            }
        });

        findViewById(R.id.icg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the ICG status fetched at startup; it is still null if the tap comes
                // before a successful reply.
                startActivity(new Intent(VodacomPayments.this, MpaperIcg.class).putExtra("info", R.array.icg_instruction).putExtra("title", "m-pesa ICG").putExtra("status", status));


            }
        });

        findViewById(R.id.push_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Basic.setAnalyticsEvent(VodacomPayments.this, "MPesaPush");
                Basic.setFirebaseEvent(VodacomPayments.this, "mpesa-push", "MPesa Push", "text");

                startActivityForResult(new Intent(VodacomPayments.this, EasyTopUp.class).putExtra("type", "mpesa").putExtra("title", "m-pesa"), 200);
            }
        });




    }

    @Override
    public void onBackPressed() {
        // Closes the screen without setting a result; the default back handling that follows also
        // finishes the activity.
        finish();
        super.onBackPressed();
    }

    /**
     * Shows the push dialog. With message false it asks only for an amount; with message true it
     * also shows the phone field, uses the second instruction and prefills the amount. A
     * not_voda_number reply reopens the dialog in that second form with the amount entered so far.
     */
    public void initMpesaPush(final boolean message, String amount) {

        LayoutInflater inflater = LayoutInflater.from(VodacomPayments.this);
        View parellax = inflater.inflate(R.layout.pop_mpesa_push, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(VodacomPayments.this);
        builder.setView(parellax);
        final TextView okButton = (TextView) parellax.findViewById(R.id.ok);

        final TextView cancel = (TextView) parellax.findViewById(R.id.cancel);
        final TextView instruction = (TextView) parellax.findViewById(R.id.instruction);
        final EditText amount_tv = (EditText) parellax.findViewById(R.id.amount);
        final MaskedEditText phone_tv = (MaskedEditText) parellax.findViewById(R.id.phone);
        final LinearLayout phoneBody = (LinearLayout) parellax.findViewById(R.id.phone_body);
        phoneBody.setVisibility(message ? View.VISIBLE : View.GONE);
        instruction.setText(getString(message ? R.string.push_info_2 : R.string.push_info_1));
        if (message) {
            amount_tv.setText(amount);

        }
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An unfilled amount stops here with a toast, before any progress dialog or
                // request.
                if (!Basic.isFilled(amount_tv.getText().toString())) {
                    Toast.makeText(VodacomPayments.this, "Please fill out amount", Toast.LENGTH_LONG).show();
                    return;

                }
                // Shown before posting; the callback dismisses it as its first step, whatever the
                // reply is.
                ringProgressDialog = ProgressDialog.show(VodacomPayments.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
                ringProgressDialog.setCancelable(false);
                ClientCallBack callBack = new ClientCallBack() {
                    @Override
                    public void response(String response) {
                        ringProgressDialog.dismiss();

                        if (response != null) {
                            Log.i("Response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Reopens the dialog asking for a phone number; the paybill checks
                                // below still run on the same reply.
                                if (jsonObject.has("message") && jsonObject.getString("message").equals("not_voda_number")) {
                                    alertDialog.dismiss();
                                    initMpesaPush(true, amount_tv.getText().toString());
                                }

                                // paybill code 3 with ResponseCode 0 means the push was sent: the
                                // transaction id is kept and the dialog closes. Duplicate keeps
                                // the dialog open for another try, and any other code shows the
                                // paybill detail. Without paybill the top-level detail is shown,
                                // and if detail is missing the JSONException is only printed.
                                if (jsonObject.has("paybill")) {

                                    JSONObject paybill = jsonObject.getJSONObject("paybill");
                                    if (paybill.getInt("code") == 3) {
                                        if (paybill.getString("ResponseCode").equals("0")) {
                                            mpaper_transaction_id = jsonObject.getString("mpaper_transaction_id");
                                            Toast.makeText(VodacomPayments.this, "Payment on progress, please wait for mpesa push", Toast.LENGTH_LONG).show();
                                            alertDialog.dismiss();

                                        } else if (paybill.getString("ResponseCode").equals("Duplicate")) {
                                            Toast.makeText(VodacomPayments.this, "Duplicate transaction, please try with different amount or try again after 10 minutes", Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        Toast.makeText(VodacomPayments.this, paybill.getString("detail"), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(VodacomPayments.this, jsonObject.getString("detail"), Toast.LENGTH_LONG).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // phone is always sent; it stays empty unless the unmasked text is non-empty, in
                // which case the field's getText value, not the unmasked text, is sent.
                try {
                    JSONObject json = new JSONObject();
                    json.put("token", preferences.getString("token", ""));
                    json.put("phone", "");
                    if (!phone_tv.getUnmaskedText().equals("")) {
                        json.put("phone", phone_tv.getText());
                    }
                    json.put("amount", amount_tv.getText().toString());
                    basic.post(VodacomPayments.this, json, "https://news-portal.example/api/v1/mpesaPush/login", callBack);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume once a push request has been accepted.
        if (mpaper_transaction_id != null) {
            Toast.makeText(VodacomPayments.this, "Please refresh you balance once you have received mpaper SMS", Toast.LENGTH_LONG).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the code-200 EasyTopUp launches are relayed; the caller gets RESULT_OK
        // with an empty Intent and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 200) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Blocks the screen with a non-cancelable dialog while asking the server for the ICG
     * subscription status for country TZ. On a success message it shows the subscription value,
     * stores it in status and colours it green when it is active. Any other reply only dismisses
     * the dialog.
     */
    private void icgstatus() {

        final ProgressDialog pd = ProgressDialog.show(VodacomPayments.this, "Please wait", "Almost there");
        pd.setCancelable(false);
        ClientCallBack clientCallBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                pd.dismiss();
                if (response != null) {
                    Log.i("Profile Update Response", response);
                    try {

                        JSONObject object = new JSONObject(response);
                        // A reply without a message field throws; the exception is only printed,
                        // and status stays unchanged.
                        if (object.getString("message").equals("success")) {
                            TextView statusv = (TextView) findViewById(R.id.status);
                            statusv.setText(object.getString("subscription"));
                            status = object.getString("subscription");
                            if (status.equals("active"))
                                statusv.setTextColor(Color.parseColor("#0CA036"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            JSONObject object = new JSONObject();
            object.put("token", Basic.preferences(VodacomPayments.this).getString("token", ""));
            object.put("country", "TZ");
            basic.post(VodacomPayments.this, object, "https://news-portal.example/app-api/v1/bundles/get_icg_status", clientCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
