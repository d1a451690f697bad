/*
 * Screen shown when a purchase or subscription cannot go through, offering three ways to pay:
 * MpesaPayment, AirTimePayment, or the PayList options screen. The starting intent supplies the
 * toolbar title through its "title" extra. Its action picks the info text: "SUBSCRIPTION" formats
 * the title into unsuccessful_subscribe, "BUY PAPER" uses unsuccessful_buy, and any other action
 * leaves the layout's text. setTitle must run before that check because it is where receivedIntent
 * is assigned.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tz.co.smartcodes.mpaper.payments.AirTimePayment;
import tz.co.smartcodes.mpaper.payments.MpesaPayment;

public class Insufficient extends AppCompatActivity {
    ActionBar actionBar;
    TextView info_tv;

    /**
     * Three tappable rows, each starting one payment activity.
     */
    LinearLayout mpesa_block_tv, card_block_tv, airtime_block_tv;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insufficient);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        // Must stay before the action check below, because setTitle stores receivedIntent.
        setTitle();
        mpesa_block_tv = (LinearLayout) findViewById(R.id.mpesa_block);
        airtime_block_tv = (LinearLayout) findViewById(R.id.airtime_block);
        card_block_tv = (LinearLayout) findViewById(R.id.card_block);
        info_tv = (TextView) findViewById(R.id.info);

        mpesa_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Insufficient.this, MpesaPayment.class));
            }
        });
        airtime_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Insufficient.this, AirTimePayment.class));
            }
        });
        card_block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pay_options = new Intent(Insufficient.this, PayList.class);
                startActivity(pay_options);
            }
        });
        // The sender must set an action, since a null action would throw on this equals call.
        if (receivedIntent.getAction().equals("SUBSCRIPTION")) {
            // The intent's "title" extra is passed to unsuccessful_subscribe as its first format
            // argument.
            info_tv.setText(String.format(getString(R.string.unsuccessful_subscribe), receivedIntent.getStringExtra("title")));
        } else if (receivedIntent.getAction().equals("BUY PAPER")) {
            info_tv.setText(getString(R.string.unsuccessful_buy));
        }
    }

    /**
     * Builds a custom action-bar view from titleview. Its body_title view finishes the activity
     * when tapped, and its title text shows the intent's "title" extra. The action bar is read
     * before setSupportActionBar runs again, so it relies on onCreate having already set the
     * toolbar.
     */
    public void setTitle() {
        actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        // setDisplayOptions replaces every flag at once: home-as-up and use-logo, set just above,
        // are cleared. The next two calls keep the custom view on and turn the plain title off
        // again.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME |
                ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.titleview, null);
        View backButton = v.findViewById(R.id.body_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receivedIntent = getIntent();
        // The custom view takes the place of the plain title, which stays hidden.
        actionBar.setCustomView(v);
        
        
        TextView title_tv = (TextView) v.findViewById(R.id.title);
        // Shows the "title" extra; when it is absent, the text is set to null.
        title_tv.setText(receivedIntent.getStringExtra("title"));
    }

    /**
     * Starting intent, set in setTitle and read again in onCreate.
     */
    Intent receivedIntent;
}
