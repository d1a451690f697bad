/*
 * Activity offering two payment routes. The push block starts EasyTopUp for a result under request
 * code 200, with type "airtel_push" and a display title. The USSD block starts MpesaPayment with
 * an instruction string-array resource id and a title. Each tap first logs the choice through
 * Basic's analytics and Firebase helpers. The toolbar navigation icon closes the screen.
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

public class AirtelPayments extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout airtelmoney_block_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtel_payments);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, so display options are set only when a bar exists.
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

        findViewById(R.id.push_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Basic.setAnalyticsEvent(AirtelPayments.this, "AirtelMoney");
                Basic.setFirebaseEvent(AirtelPayments.this, "airtel-pay", "AirtelMoney", "text");
                // Request code 200 identifies the result EasyTopUp sends back.
                startActivityForResult(new Intent(AirtelPayments.this, EasyTopUp.class).putExtra("type", "airtel_push").putExtra("title","Airtel Money"), 200);
            }
        });

        findViewById(R.id.ussd_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Basic.setAnalyticsEvent(AirtelPayments.this, "AirtelUSSD");
                Basic.setFirebaseEvent(AirtelPayments.this, "airtelussd", "AirtelUSSD", "text");
                // The "info" extra is an int resource id, not the instruction strings themselves.
                startActivity(new Intent(AirtelPayments.this, MpesaPayment.class).putExtra("info", R.array.airtel_instruction).putExtra("title","airtel money"));
            }
        });
    }

    /**
     * Alternative title setup using the title_center layout with the airtel string, where a tap
     * finishes the activity. Unlike onCreate, it hides the standard title in favour of the custom
     * view. It reads the action bar before setSupportActionBar, so a toolbar must already be set.
     */
    public void setTitle() {
        ActionBar actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.title_center, null);
        view.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(view);
        TextView title = view.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.airtel));
    }
}
