/*
 * Shows instructions for paying through a mobile money provider and starts the payment call once
 * CALL_PHONE permission is held. onCreate takes the provider name from the "title" extra to fill
 * the headers and pick the call code. It also fills a PayInfoAdapter with the instruction array
 * from the "info" extra and shows the user's reference stored under "mpaper_id". Tapping start_pay
 * calls adapter.call at once if permission is granted. Otherwise it requests permission, and
 * onRequestPermissionsResult makes the same call on grant or shows a dialog that can ask again.
 * setTitle builds an alternative centred custom title bar.
 */
package tz.co.smartcodes.mpaper.payments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.adaptar.PayInfoAdapter;

public class MpesaPayment extends AppCompatActivity {
    Toolbar toolbar;
    TextView title_tv;
    ActionBar actionBar;
    PayInfoAdapter adapter;
    SharedPreferences mpPref;
    /**
     * Default code, kept whenever the title matches none of the provider names checked in
     * onCreate.
     */
    String call_code = "*150*00";

    /**
     * Both requestPermissions calls use this code, and onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpesa_payment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        title_tv = (TextView) findViewById(R.id.title);
        // The "title" extra must be present, because it is also upper-cased for the toolbar,
        // compared for the call code and used by setTitle.
        title_tv.setText(String.format(getString(R.string.pay_info), getIntent().getStringExtra("title")));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The action bar title is cleared so that only the toolbar's own mtitle view shows the
            // provider name.
            actionBar.setTitle("");
        }

        TextView mtitle = toolbar.findViewById(R.id.mtitle);
        mtitle.setText(getIntent().getStringExtra("title").toUpperCase());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mpPref = getSharedPreferences("mpaper", MODE_PRIVATE);

        RecyclerView recyclerView = findViewById(R.id.info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        TextView start_pay = findViewById(R.id.start_pay);

        TextView reference = findViewById(R.id.reference);
        // The stored mpaper_id is wrapped in bold red markup before it is inserted into the
        // your_reference format. It is empty when no id is saved.
        reference.setText(Html.fromHtml(String.format(getString(R.string.your_reference),
                "<b><font color=\"#ed1c24\">" + mpPref.getString("mpaper_id", "") + "</b></font>")));

        ArrayList<String> all_info = new ArrayList<>();
        String[] pay_info = getResources().getStringArray(getIntent().getIntExtra("info" ,R.array.mpesa_instruction));

        for (int i = 0; i < pay_info.length; i++) {
            all_info.add(pay_info[i]);
        }

        // USSD menu code depends on the payment provider
        if (getIntent().getStringExtra("title").equals("airtel money")) {
            // The comparisons are exact and case-sensitive, so "Airtel Money" would fall through
            // and keep the default code.
            call_code = "*150*60";

        } else if (getIntent().getStringExtra("title").equals("tigopesa")) {
            // tigopesa and halopesa map to the same code.
            call_code = "*150*01";

        } else if (getIntent().getStringExtra("title").equals("halopesa")) {
            call_code = "*150*01";
        }

        // The chosen code is given to the adapter for display and is reused by both call paths
        // below.
        adapter = new PayInfoAdapter(this, all_info, Basic.getDeviceID(this), call_code);
        recyclerView.setAdapter(adapter);

        start_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on every tap, since it may have been revoked after an
                // earlier call.
                if (ContextCompat.checkSelfPermission(MpesaPayment.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(MpesaPayment.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CODE_ASK_PERMISSIONS);

                } else {
                    adapter.call(call_code , Basic.getDeviceID(MpesaPayment.this));
                }
            }
        });
    }

    /**
     * Replaces the toolbar title with the inflated title_center view. Its body_title closes the
     * screen, and its title shows top_up_tittle with the upper-cased provider name.
     */
    public void setTitle() {
        actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM |
                ActionBar.DISPLAY_SHOW_TITLE |
                ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowCustomEnabled(true);
        // This later call switches the title off again, overriding the DISPLAY_SHOW_TITLE flag set
        // just above.
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.title_center, null);
        mCustomView.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionBar.setCustomView(mCustomView);
        TextView title = mCustomView.findViewById(R.id.title);
        title.setText(String.format(getString(R.string.top_up_tittle), getIntent().getStringExtra("title").toUpperCase()));
    }

    //Handles the result of the call permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so the length check prevents
        // reading index 0 of an empty array.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.call(call_code ,Basic.getDeviceID(this));
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                // A rationale dialog appears only when the system says an explanation should be
                // shown. When it returns false, the denial passes with no message and no call.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    //Show an explanation to the user *asynchronously*
                    AlertDialog.Builder builder = new AlertDialog.Builder(MpesaPayment.this);
                    builder.setMessage(getString(R.string.call_permission_info))
                            .setTitle(getString(R.string.call_permission_title));
                    // The negative button takes no action beyond the dialog's default dismissal.
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).
                            setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                // Asking again with the same request code sends the answer back
                                // into this method. A further denial can therefore show this
                                // dialog again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //ask user to give us permission
                                    ActivityCompat.requestPermissions(MpesaPayment.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }
}
