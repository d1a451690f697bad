/*
 * Lets the user choose or type a top-up amount and sends it to one of four server flows chosen by
 * the launching intent's "type" extra: three push payments (initMpesaPush, initTigoPesaPush,
 * initAirtelPush) and a wallet top-up (initAirtime). Every request shows a non-cancelable progress
 * dialog, posts a JSON body with the saved token through Basic.post, and handles the reply in a
 * ClientCallBack that dismisses that dialog first. When a flow needs a phone number, showNoVodacom
 * collects it and calls the same flow again, using a task code to pick which one. The wallet flow
 * may also run a phone check, then a code check, then retry initAirtime. Its retries are limited
 * by the attempt counter. Successful flows return RESULT_OK and finish.
 */
package tz.co.smartcodes.mpaper.payments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.adaptar.AmountOptionAdapter;
import tz.co.smartcodes.mpaper.model.AmountOptionModel;

public class EasyTopUp extends AppCompatActivity implements View.OnClickListener{



    Toolbar toolbar;


    /**
     * Horizontal strip of preset amounts; tapping one copies its value into amount_tv.
     */
    RecyclerView list_tv;
    /**
     * The amount that is sent. Presets write into it, but the user may also type any text, which
     * is sent as-is.
     */
    EditText amount_tv;
    Button submit_tv;



    /**
     * Backing data for amountOptionAdapter. At most one entry has its selected flag set, and the
     * code relies on index 1 existing.
     */
    ArrayList<AmountOptionModel> list;
   LinearLayoutManager linearLayoutManager;
    AmountOptionAdapter amountOptionAdapter;

    /**
     * Shared by every request method and replaced on each call. A callback dismisses whatever
     * dialog this field holds when its reply arrives.
     */
    ProgressDialog ringProgressDialog;
    /**
     * The "mpaper" preferences file, which supplies "token" and "language" and receives "balance"
     * after a wallet top-up succeeds.
     */
    SharedPreferences preferences;
    Basic basic;

  TextView info_tv;
  InternetConnection inte;
  private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Taken from the server reply when an mpesa push is accepted, that is, when paybill code is 3
     * and ResponseCode is "0".
     */
    String mpaper_transaction_id;

    /**
     * Retry counter for the wallet flow. initAirtimeTime resets it to 1 and attempt() raises it
     * after each retry.
     */
    int attempt = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_top_up);


            toolbar = findViewById(R.id.toolbar);
        info_tv = findViewById(R.id.info);

        amount_tv =findViewById(R.id.amount);
        list_tv=findViewById(R.id.list);
        submit_tv=findViewById(R.id.submit);
        inte = new InternetConnection(this);

        // The screen text is formatted with the "title" extra, and the same extra becomes the
        // action bar title below.
        info_tv.setText(String.format(getString(R.string.top_up_account_ins), getIntent().getStringExtra("title")));


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferences = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        // The layout manager is horizontal, so the presets scroll sideways rather than stacking.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list_tv.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>() ;
        basic = new Basic();

        // Amounts are stored as strings because they are copied straight into the EditText. Their
        // order matters, since index 1 ("1000") is the default below.
        list.add(new AmountOptionModel("500"));
        list.add(new AmountOptionModel("1000"));
        list.add(new AmountOptionModel("2000"));
        list.add(new AmountOptionModel("5000"));

        amountOptionAdapter = new AmountOptionAdapter(this, list);
        list_tv.setAdapter(amountOptionAdapter);

        // Single selection. The tapped item is marked and its amount copied, with the cursor moved
        // to the end, and every other item is cleared. notifyDataSetChanged redraws the whole list
        // because up to two rows changed.
        amountOptionAdapter.SetOnItemClickListener(new AmountOptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                for (int i =0; i < list.size(); i++){
                    if (i == position){
                        amount_tv.setText(list.get(i).getAmount());
                        amount_tv.setSelection(amount_tv.length());
                        list.get(i).setSelected(true);
                    }else {
                        list.get(i).setSelected(false);

                    }
                }
                amountOptionAdapter.notifyDataSetChanged();

            }
        });

        // Preselects "1000" on first show. Only that row changes, so notifyItemChanged(1) is
        // enough to redraw it.
        list.get(1).setSelected(true);
        amount_tv.setText(list.get(1).getAmount());
        amount_tv.setSelection(amount_tv.length());
        amountOptionAdapter.notifyItemChanged(1);
        submit_tv.setOnClickListener(this);


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }



    @Override
    public void onClick(View view) {
        // The "type" extra decides the flow: "mpesa", "tigo_push" and "airtel_push" start their
        // push with an empty phone, and any other value runs the wallet top-up. The extra must be
        // present, because equals is called on it directly.
        if (view.getId() == R.id.submit){
            if (getIntent().getStringExtra("type").equals("mpesa"))
            initMpesaPush("");
            else if (getIntent().getStringExtra("type").equals("tigo_push"))
            initTigoPesaPush("");
                else if (getIntent().getStringExtra("type").equals("airtel_push"))
                initAirtelPush("");

            else
                initAirtimeTime();
        }
    }



    /**
     * Starts an mpesa push. Unlike the other push methods it does not stop on an empty phone, so
     * the first call from onClick sends the request with phone "". If the server answers
     * "not_voda_number", the number dialog calls this method again with the unmasked number.
     */
    public void initMpesaPush(String phone){
        if (!Basic.isFilled(amount_tv.getText().toString())) {
            Toast.makeText(this, "Please fill out amount", Toast.LENGTH_LONG).show();
            return ;
        }
        // Shown before posting and dismissed in the callback. Because it is not cancelable, the
        // user waits for a reply.
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                // A null reply only dismisses the progress dialog; nothing else is shown.
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // Opens the number dialog with task 1 but does not return, so the paybill
                        // check below still runs on the same reply.
                        if (jsonObject.has("message") && jsonObject.getString("message").equals("not_voda_number")){
                            showNoVodacom(EasyTopUp.this, 1);
                        }
                        // Decision table: paybill code 3 with ResponseCode "0" saves the
                        // transaction id and shows the success dialog, which finishes on OK. Code
                        // 3 with "Duplicate" shows a failure dialog. Code 3 with any other
                        // ResponseCode shows nothing. Any other code shows a toast and a failure
                        // dialog built from paybill.detail.
                        if (jsonObject.has("paybill")){
                            JSONObject jsonObject2 = jsonObject.getJSONObject("paybill");
                            if (jsonObject2.getInt("code") == 3){
                                if (jsonObject2.getString("ResponseCode").equals("0")){
                                    mpaper_transaction_id = jsonObject.getString("mpaper_transaction_id");
                                    push_response(getString(R.string.request_sent), getString(R.string.push_request_sent_info), true);

                                }
                                else if (jsonObject2.getString("ResponseCode").equals("Duplicate"))
                               push_response(getString(R.string.oops),getString(R.string.push_duplicate_request), false);

                            }else {
                                // The detail is shown twice, as a toast and formatted into the
                                // failure dialog text.
                                Toast.makeText(EasyTopUp.this, jsonObject2.getString("detail"), Toast.LENGTH_LONG).show();
                                push_response(getString(R.string.oops), String.format(getString(R.string.push_general_error), jsonObject2.getString("detail")), false);
                            }

                        }else {
                            // Without a paybill object, the top-level "detail" is used in the same
                            // way. If that key is missing, the JSONException below is thrown and
                            // only logged.
                            Toast.makeText(EasyTopUp.this, jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                            push_response(getString(R.string.oops), String.format(getString(R.string.push_general_error), jsonObject.getString("detail")), false);
                        }




                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is only logged. The progress dialog is
                        // already gone, so the user sees no message.
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            // The token defaults to "" when none is saved, and the request is still sent.
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("phone", phone);
            jsonObject.put("amount", amount_tv.getText().toString());
            basic.post(this, jsonObject, "https://api.example/app-api/v1/mpesaPush/login", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a tigo push. The first call from onClick passes "", which opens the number dialog
     * with task 2. That dialog calls back here with the typed number, and only then is the request
     * posted.
     */
    public void initTigoPesaPush(String phone){
        if (!Basic.isFilled(amount_tv.getText().toString())) {
            Toast.makeText(this, "Please fill out amount", Toast.LENGTH_LONG).show();
            return ;
        }
        if (phone.isEmpty()){
            showNoVodacom(EasyTopUp.this, 2);
            return;
        }
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // A status of 1 opens the success dialog with dismiss=true. Any other
                        // status, or no status at all, shows a toast read from the key "message_"
                        // plus the saved language, for example "message_sw" when no language is
                        // stored.
                        if (jsonObject.has("status")){
                            if (jsonObject.getInt("status") == 1){
                                push_response(getString(R.string.request_sent), getString(R.string.push_request_sent_info), true);

                            }
                            else
                                Toast.makeText(EasyTopUp.this, jsonObject.getString("message_"+preferences.getString("language", "sw")), Toast.LENGTH_LONG).show();

                        }else
                            Toast.makeText(EasyTopUp.this, jsonObject.getString("message_"+preferences.getString("language", "sw")), Toast.LENGTH_LONG).show();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("phone", phone);
            jsonObject.put("amount", amount_tv.getText().toString());
            // This flow and the airtel flow add platform 1, which the mpesa and wallet requests do
            // not send.
            jsonObject.put("platform", 1);
            basic.post(this, jsonObject, "https://api.example/app-api/v1/payments/tigopush", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Same structure as initTigoPesaPush, but an empty phone opens the number dialog with task 3
     * and the request goes to the airtelpush endpoint.
     */
    public void initAirtelPush(String phone){
        if (!Basic.isFilled(amount_tv.getText().toString())) {
            Toast.makeText(this, "Please fill out amount", Toast.LENGTH_LONG).show();
            return ;
        }
        if (phone.isEmpty()){
            showNoVodacom(EasyTopUp.this, 3);
            return;
        }
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // Same reply handling as the tigo flow: status 1 shows success, and
                        // anything else shows the language-keyed message.
                        if (jsonObject.has("status")){
                            if (jsonObject.getInt("status") == 1){
                                push_response(getString(R.string.request_sent), getString(R.string.push_request_sent_info), true);

                            }
                            else
                                Toast.makeText(EasyTopUp.this, jsonObject.getString("message_"+preferences.getString("language", "sw")), Toast.LENGTH_LONG).show();

                        }else
                            Toast.makeText(EasyTopUp.this, jsonObject.getString("message_"+preferences.getString("language", "sw")), Toast.LENGTH_LONG).show();



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("phone", phone);
            jsonObject.put("amount", amount_tv.getText().toString());
            jsonObject.put("platform", 1);
            basic.post(this, jsonObject, "https://api.example/app-api/v1/payments/airtelpush", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

 /**
  * Wallet top-up. It sends only the token and amount. The reply's "message" chooses what happens
  * next, and a reply without "message" is ignored.
  */
 public void initAirtime(){
        if (!Basic.isFilled(amount_tv.getText().toString())) {
            Toast.makeText(this, "Please fill out amount", Toast.LENGTH_LONG).show();
            return ;
        }
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // Messages are compared as exact strings. "not_voda_number" starts phone
                        // verification (task 0). "success" saves the balance and finishes with
                        // RESULT_OK. The literal text "null" retries via attempt(). The two
                        // balance and customer messages are matched including their surrounding
                        // double-quote characters. Any other message is shown raw in a toast.
                        if (jsonObject.has("message")) {
                            if (jsonObject.getString("message").equals("not_voda_number"))
                        showNoVodacom(EasyTopUp.this, 0);
                            else if (jsonObject.getString("message").equals("success")){
                                SharedPreferences.Editor editor = preferences.edit();
                                // apply() writes the balance in the background. The new value is
                                // already in the in-memory preferences before finish() runs.
                                editor.putString("balance", jsonObject.getString("balance"));
                                editor.apply();
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            else if (jsonObject.getString("message").equals("null"))
                                attempt();
                            else if (jsonObject.getString("message").equals("\"Insufficient balance.\""))
                                top_up_airtime(EasyTopUp.this);
                            else if (jsonObject.getString("message").equals("\"Customer not found.\""))
                                Toast.makeText(EasyTopUp.this, getString(R.string.airtime_no_voda_number), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(EasyTopUp.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("amount", amount_tv.getText().toString());
            // This endpoint string ends with a space, and it is passed to Basic.post unchanged.
            basic.post(this, jsonObject, "https://api.example/app-api/v1/wallet/ ", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * First verification step for the wallet flow. It posts the phone, and only a "success"
     * message opens the code dialog, which carries the same phone forward. Other replies just
     * close the progress dialog.
     */
    public void sendPhoneVerification(String phone){
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("message") && jsonObject.getString("message").equals("success"))
                            showVodacomCode( EasyTopUp.this, phone);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("phone", phone);
            basic.post(this, jsonObject, "https://api.example/app-api/v1/users/vodacomverify", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Second verification step. On "success" it runs initAirtime again with whatever amount_tv
     * holds now, and leaves the attempt counter at its current value.
     */
    public void sendCodeVerification(String phone, String code){
        ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                ringProgressDialog.dismiss();
                if (res != null) {
                    Log.i("Response", res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("message") && jsonObject.getString("message").equals("success")){
                            initAirtime();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", preferences.getString("token", ""));
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            basic.post(this, jsonObject, "https://api.example/app-api/v1/users/vodacomcodeverify", callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Result dialog for the push flows. It is not cancelable, so its OK button is the only exit.
     * With dismiss=true OK returns RESULT_OK and finishes. With false it opens MpesaPayment with
     * mpesa instructions, and only initMpesaPush passes false.
     */
    public void push_response(String title, String info, final boolean dismiss) {
        View mView = LayoutInflater.from(this).inflate(R.layout.pop_push_response, null);
        final AlertDialog.Builder alertD = new AlertDialog.Builder(this);
        alertD.setView(mView);
        final  TextView ok_tv = mView.findViewById(R.id.ok);
        final  TextView title_tv = mView.findViewById(R.id.title);
        final  TextView info_tv = mView.findViewById(R.id.info);


        title_tv.setText(title);
        info_tv.setText(info);

        alertD.setCancelable(false);
        final AlertDialog alert = alertD.create();
        alert.show();

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    alert.dismiss();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();

                }else {
                    alert.dismiss();
                    // The failure dialog is dismissed but this activity stays open, so the user
                    // comes back here after reading the instructions.
                    startActivity(new Intent(EasyTopUp.this, MpesaPayment.class).putExtra("info", R.array.mpesa_instruction).putExtra("title", "m-pesa"));

                }

            }
        });
    }

    /**
     * Entry point for the wallet flow. It resets attempt to 1, sends the request and logs a
     * SELECT_CONTENT analytics event. An empty amount does nothing, not even the toast, because
     * initAirtime is never reached.
     */
    private void initAirtimeTime() {

        try {
            if (Basic.isFilled(amount_tv.getText().toString())){
                attempt =1;
                initAirtime();

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AirTime TopUp");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retry on a "null" reply. Starting from attempt=1, the first three "null" replies each send
     * another request, and the counter climbs to 2, 3 and 4. The fourth "null" reply finds 4 > 3
     * and shows the error dialog, so at most four requests are sent.
     */
    private void attempt() {
        if (attempt > 3){
            error_airtime(this);
            return;
        }
        initAirtime();
        attempt++;
    }



    /**
     * Non-cancelable error dialog shown when the retries run out. Close only dismisses it and
     * leaves the screen as it was.
     */
    public void error_airtime(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.error_airtime, null);
        final AlertDialog.Builder alertD = new AlertDialog.Builder(context);
        alertD.setView(mView);
        final TextView close = mView.findViewById(R.id.close);

        alertD.setCancelable(false);
        final AlertDialog alert = alertD.create();
        alert.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();

            }
        });
    }

    /**
     * Shown when the wallet reply reports an insufficient balance. It asks for a card number and
     * dials a USSD code containing it.
     */
    public void top_up_airtime(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_top_up_airtime, null);
        final AlertDialog.Builder alertD = new AlertDialog.Builder(context);
        alertD.setView(mView);
        final TextView top_up = mView.findViewById(R.id.top_up);
        final TextView close = mView.findViewById(R.id.close);
        final EditText card = mView.findViewById(R.id.card);

        alertD.setCancelable(false);
        final AlertDialog alert = alertD.create();
        alert.show();

        top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty card field leaves the dialog open and does nothing.
                if (Basic.isFilled(card.getText().toString())) {
                    alert.dismiss();
                    // Dial the USSD recharge code with the scratch card number
                    String ussdCode = "*" + "104" + "*" + card.getText().toString() + Uri.encode("#").toString();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + ussdCode));
                    // Without the CALL_PHONE permission the method returns silently. The dialog is
                    // already dismissed, and no permission request is made.
                    if (ActivityCompat.checkSelfPermission(EasyTopUp.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    context.startActivity(intent);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();

            }
        });
    }

    /**
     * Phone-entry dialog shared by all flows. The task code picks the method to call with the
     * number: 0 sendPhoneVerification, 1 initMpesaPush, 2 initTigoPesaPush, 3 initAirtelPush; any
     * other value does nothing.
     */
    public void showNoVodacom(final Context context, int task) {
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_enter_number, null);
        final AlertDialog.Builder alertD = new AlertDialog.Builder(context);
        alertD.setView(mView);
        final TextView ok_tv = mView.findViewById(R.id.ok);
        final TextView instruction_tv = mView.findViewById(R.id.instruction);
        final TextView cancel_tv = mView.findViewById(R.id.cancel);
        final MaskedEditText phone_tv = mView.findViewById(R.id.phone);

        instruction_tv.setText(getString(R.string.mobile_number_voda));

        alertD.setCancelable(false);
        final AlertDialog alert = alertD.create();
        alert.show();

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Phone", phone_tv.getText().toString());
                // Task 1 passes getUnmaskedText(), while the others pass getText(). OK never
                // dismisses this dialog, so it stays behind the progress dialog until Cancel is
                // pressed. An empty entry for task 2 or 3 opens another copy of this dialog.
                if (task == 0)
                sendPhoneVerification(phone_tv.getText().toString());
                else if (task == 1)
                    initMpesaPush(phone_tv.getUnmaskedText());
                else if (task == 2)
                    initTigoPesaPush(phone_tv.getText().toString());
                else if (task == 3)
                    initAirtelPush(phone_tv.getText().toString());
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();

            }
        });

    }

    /**
     * Code-entry dialog for the wallet flow. It sends the unmasked code together with the phone
     * from sendPhoneVerification. Like the phone dialog, OK leaves it open, and only Cancel closes
     * it.
     */
    public void showVodacomCode(final Context context, String phone) {
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_enter_code, null);
        final AlertDialog.Builder alertD = new AlertDialog.Builder(context);
        alertD.setView(mView);
        final TextView ok_tv = mView.findViewById(R.id.ok);
        final TextView instruction_tv = mView.findViewById(R.id.instruction);
        final TextView cancel_tv = mView.findViewById(R.id.cancel);
        final MaskedEditText code_tv = mView.findViewById(R.id.code);


        alertD.setCancelable(false);
        final AlertDialog alert = alertD.create();
        alert.show();

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCodeVerification(phone, code_tv.getUnmaskedText());
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();

            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.easy_pay, menu);
        // The pay item is made visible for every type except "airtime"; in that case it keeps
        // whatever visibility the menu resource gives it.
        if (!getIntent().getStringExtra("type").equals("airtime"))
        menu.findItem(R.id.pay).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The pay item opens MpesaPayment with the instruction array and title that match the
       // "type" extra. Other types open nothing.
       if (item.getItemId() == R.id.pay){
           if (getIntent().getStringExtra("type").equals("airtel_push")){
               startActivity(new Intent(this, MpesaPayment.class).putExtra("info", R.array.airtel_instruction).putExtra("title", "airtel money"));

           }

           else if (getIntent().getStringExtra("type").equals("tigo_push")){
               startActivity(new Intent(this, MpesaPayment.class).putExtra("info", R.array.tigo_instruction).putExtra("title", "tigopesa"));

           }

           else if (getIntent().getStringExtra("type").equals("mpesa")){
                startActivity(new Intent(this, MpesaPayment.class).putExtra("info", R.array.mpesa_instruction).putExtra("title", "m-pesa"));

            }


        }
        // Items other than pay fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }




}
