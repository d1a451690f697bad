/*
 * Shows a list of payment instructions and lets the user send a subscription request to the
 * server. onCreate reads the "status" extra to choose which of two layout sections to reveal. It
 * loads the string array named by the "info" extra into a PayInfoAdapter and wires the submit
 * button to subscribe. subscribe posts the stored token through Basic.post, and its ClientCallBack
 * shows a toast only when the JSON reply's "message" field equals "success".
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.adaptar.PayInfoAdapter;

public class MpaperIcg extends AppCompatActivity {
    Toolbar toolbar;
    TextView title_tv;
    ActionBar actionBar;
    LinearLayout active, inactive;
    PayInfoAdapter adapter;
    SharedPreferences mpPref;
    Basic basic;
    String status;
    ProgressDialog ringProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpaper_icg);

        // The caller must supply a "status" extra, because it is compared with "active" below and
        // also handed to the adapter.
        status = getIntent().getStringExtra("status");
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

        active = findViewById(R.id.activate);

        // Only the exact string "active" reveals the active section. Any other value, such as
        // "Active" or "expired", reveals the inactive section instead, so one of the two always
        // becomes visible.
        if (status.equals("active"))
        {
            active = findViewById(R.id.active);
            active.setVisibility(View.VISIBLE);
        }
        else
        {
            inactive = findViewById(R.id.inactive);
            inactive.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });

        mpPref = getSharedPreferences("mpaper",MODE_PRIVATE);
        basic = new Basic();

        RecyclerView recyclerView = findViewById(R.id.info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        ArrayList<String> all_info = new ArrayList<>();
        // The "info" extra carries an array resource id. When it is absent, the default is
        // R.array.mpesa_instruction.
        String[] pay_info = getResources().getStringArray(getIntent().getIntExtra("info" ,R.array.mpesa_instruction));

        for (int i = 0; i < pay_info.length; i++) {
            all_info.add(pay_info[i]);
        }

        // The fourth adapter argument here is the subscription status, whereas MpesaPayment passes
        // a call code in the same position.
        adapter = new PayInfoAdapter(this, all_info, Basic.getDeviceID(this), status);
        recyclerView.setAdapter(adapter);
    }

    private void subscribe() {
        // The dialog cannot be cancelled, so the screen stays blocked until the callback dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Please wait", "Almost there");
        progressDialog.setCancelable(false);
        final ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                // Dismissing before any checks means the dialog also closes for a null reply or
                // one that cannot be parsed.
                progressDialog.dismiss();
                if (response != null) {
                    Log.i("Profile Update Response", response);
                    try {
                        JSONObject resp  = new JSONObject(response);
                        // Any other message value produces no toast. A reply without a "message"
                        // key throws JSONException, which is caught below and only printed.
                        if (resp.getString("message").equals("success")) {
                            Toast.makeText(MpaperIcg.this, getString(R.string.success), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        try {
            JSONObject object = new JSONObject();
            // The token comes from the app's shared preferences and is an empty string when none
            // is stored. The request is sent either way.
            object.put("token", Basic.preferences(this).getString("token", ""));

            basic.post(MpaperIcg.this, object, "https://newsapp.example/app-api/v1/bundles/icg_subscribe", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
