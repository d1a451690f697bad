/*
 * Activity that takes an amount and sends it with the stored token to a remote endpoint on a
 * background task. It then branches on the message field of the JSON reply. On success it saves
 * the returned balance in the mpaper preferences and closes. A message of "null" makes attempt
 * resend the request, and the insufficient-balance message opens a dialog that dials a USSD string
 * built from a card number. The attempt counter is shared by the tap handler and attempt; each tap
 * resets it to 1.
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.R;

public class AirTimePayment extends AppCompatActivity {

    /**
     * The "mpaper" preferences supply the token sent with each request and receive the balance
     * after a successful top-up.
     */
    SharedPreferences mpPref;
    InternetConnection inte;
    Toolbar toolbar;
    ActionBar actionBar;
    EditText amount_tv;
    ProgressDialog ringProgressDialog;

    /**
     * Retry counter, traced for replies of "null": the tap sends request one with the counter at
     * 1. Attempt then sends requests two, three and four, raising the counter to 2, 3 and 4. The
     * fourth "null" reply finds 4 > 3 and shows the error dialog.
     */
    int attempt = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_time_payment);

        mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        inte = new InternetConnection(this);


        toolbar = findViewById(R.id.my_awesome_toolbar);
        //Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setSupportActionBar(toolbar);
        setTitle();
        TextView top_up = findViewById(R.id.top_up);
        amount_tv = findViewById(R.id.amount);

        top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // isFilled passes any text holding at least one digit. The amount is then sent
                    // as raw text, not parsed as a number.
                    if (isFilled(amount_tv.getText().toString())) {

                        // Resetting to 1 keeps retries from an earlier tap from counting against
                        // this request.
                        attempt = 1;
                        JSONObject topup = new JSONObject();
                        // A missing token is sent as "0".
                        topup.put("token", mpPref.getString("token", "0"));
                        topup.put("amount", amount_tv.getText().toString());

                        TopUp mAuthTask = new TopUp();
                        // Offline, only a toast appears and the task object is never executed.
                        if (inte.isConnectingToInternet()) {
                            mAuthTask.execute(topup);
                        } else {
                            Toast.makeText(AirTimePayment.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }

                        // The analytics event is logged whenever the amount passes isFilled,
                        // whether or not a request went out.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AirTime Top Up");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the request from the current token and amount field text. The counter goes up after
     * sending, and also when offline, when nothing was sent.
     */
    private void attempt() {

        if (attempt > 3) {
            error_airtime(AirTimePayment.this);
        } else {
            try {
                JSONObject topup = new JSONObject();
                topup.put("token", mpPref.getString("token", "0"));
                topup.put("amount", amount_tv.getText().toString());

                TopUp mAuthTask = new TopUp();
                if (inte.isConnectingToInternet()) {
                    mAuthTask.execute(topup);
                } else {
                    Toast.makeText(AirTimePayment.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            attempt = attempt + 1;
        }
    }

    /**
     * Returns the raw reply string from the background call. The shared ringProgressDialog field
     * holds this task's dialog, and each new task replaces it.
     */
    private class TopUp extends AsyncTask<JSONObject, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot tap again until a reply or a
            // cancel dismisses it.
            ringProgressDialog = ProgressDialog.show(AirTimePayment.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.slogand), true);
            ringProgressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(JSONObject... args) {
            JSONHelperHttps jsu = new JSONHelperHttps(AirTimePayment.this);
            // Runs off the main thread and uses only the first JSON argument; the returned string
            // goes to onPostExecute.
            return jsu.connect(args[0], "airtime_top_up", "https://newspaper.example/admin/apiv9/getAirTime.php");
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            ringProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ringProgressDialog.dismiss();
            Log.i("Response", String.valueOf(result));
            try {

                // A reply that is not a JSON object, or one with no message field, throws
                // JSONException. The exception is only printed, so the screen stays open with no
                // feedback.
                JSONObject response = new JSONObject(result);

                // Branches on exact string equality. The insufficient-balance case matches only if
                // the quote characters are part of the message value itself. Any other message is
                // shown as a toast.
                if (response.getString("message").equals("success")) {
                    SharedPreferences.Editor spE = mpPref.edit();
                    // getString turns a numeric balance into its text form before it is stored.
                    spE.putString("balance", response.getString("balance"));
                    spE.apply();
                    finish();
                } else if (response.getString("message").equals("null")) {
                    attempt();
                } else if (response.getString("message").equals("\"Insufficient balance.\"")) {
                    top_up_airtime(AirTimePayment.this);
                } else {
                    Toast.makeText(AirTimePayment.this, response.getString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown once the retry limit is passed. Because setCancelable is false, back and outside
     * touches do not close it; only its close view does.
     */
    public void error_airtime(Context mContext) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // With a null parent, the root layout params in error_airtime are not applied.
        final View promptsView = mLayoutInflater.inflate(R.layout.error_airtime, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);

        TextView close = promptsView.findViewById(R.id.close);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });
    }

    /**
     * Asks for a card number in a non-cancelable dialog. Once the text holds a digit, it dials a
     * string made of the fixed prefix, the card text and an encoded '#'.
     */
    public void top_up_airtime(Context mContext) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        final View promptsView = mLayoutInflater.inflate(R.layout.pop_top_up_airtime, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptsView);

        TextView top_up_btn = promptsView.findViewById(R.id.top_up);
        TextView close = promptsView.findViewById(R.id.close);
        final EditText card = promptsView.findViewById(R.id.card);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();

        top_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFilled(card.getText().toString())) {

                    alertD.dismiss();

                    // In a tel: URI a raw '#' would start a fragment and cut off the code, so it
                    // is sent as %23.
                    String hash = Uri.encode("#");
                    String ussd = "*104*" + card.getText().toString() + hash;

                    // ACTION_CALL dials at once rather than opening the dialer, and needs the
                    // CALL_PHONE permission to be granted.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + ussd));
                    mContext.startActivity(intent);

                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });
    }


    /**
     * Uses find, not matches, so "1000" and "x1" pass while "" and "abc" fail. On failure it also
     * shows the fill_all toast, so callers need not.
     */
    private boolean isFilled(String my_name) {
        Pattern pattern;
        pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(my_name);
        if (matcher.find())
            return true;
        else {
            Toast.makeText(AirTimePayment.this, getResources().getString(R.string.fill_all), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Swaps the default title for the title_center view; tapping its body_title area finishes the
     * activity. It calls getSupportActionBar before setSupportActionBar and dereferences the
     * result, so onCreate must have set the toolbar first.
     */
    public void setTitle() {
        actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View view = LayoutInflater.from(this).inflate(R.layout.title_center, null);
        view.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(view);
        TextView title = view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.top_up_airtime_tittle));
    }
}
