/*
 * Offers two TigoPesa payment routes. One is a push request opened in EasyTopUp for a result with
 * request code 200. The other is USSD instructions shown by MpesaPayment from the tigo_instruction
 * array. Each choice first records an analytics event and a Firebase event, and the toolbar's
 * navigation icon finishes the activity.
 */
package tz.co.smartcodes.mpaper.payments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.R;

public class TigoPayments extends AppCompatActivity {
    Toolbar toolbar;

    LinearLayout tigopesa_block_tv ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tigo_payments);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);

        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tigopesa_block_tv = findViewById(R.id.push_block);
        tigopesa_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Basic.setAnalyticsEvent(TigoPayments.this,"TigoPush");
                Basic.setFirebaseEvent(TigoPayments.this,"tigopush", "TigoPush","text");
                startActivityForResult(new Intent(TigoPayments.this, EasyTopUp.class).putExtra("type","tigo_push").putExtra("title","TigoPesa"),200);
            }
        });

        findViewById(R.id.ussd_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Basic.setAnalyticsEvent(TigoPayments.this,"TigoUSSD");
                Basic.setFirebaseEvent(TigoPayments.this,"tigoussd", "TigoUSSD","text");
                // Passes the resource id of the instruction array, not its contents.
                startActivity(new Intent(TigoPayments.this, MpesaPayment.class).putExtra("info", R.array.tigo_instruction).putExtra("title","tigopesa"));
            }
        });


    }
    /**
     * Alternative title setup that puts a centered custom view in place of the standard title;
     * tapping its body_title area finishes the activity, just as the back arrow does.
     */
    public void setTitle() {
        ActionBar ab = getSupportActionBar();
        setSupportActionBar(toolbar);
        //enable back button in the toolbar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayUseLogoEnabled(true);
            // setDisplayOptions with one argument replaces every display flag, so the logo flag
            // set just before is cleared. The title flag it turns on is turned off again two lines
            // later, leaving home and the custom view shown.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.title_center,null);
        View exit =  v.findViewById(R.id.body_title);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sits outside the null check, so this method needs an action bar to exist.
        ab.setCustomView(v);
        TextView title = v.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.tigo));
    }
}
