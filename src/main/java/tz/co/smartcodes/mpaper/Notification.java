/*
 * Shows two checkboxes that mirror and edit the boolean flags "notify" and "remove_old" in the
 * private "mpaper" preferences file. On creation each box is set from its stored flag, and each
 * click writes the box's new state straight back, so the file and the screen stay in step without
 * a save step. The action bar gets a custom centred title view, and tapping it closes the screen.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Notification extends AppCompatActivity {
    Toolbar toolbar;
    ActionBar actionBar;
    SharedPreferences mpPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // setTitle works on the action bar installed here, so the toolbar has to be set first.
        setSupportActionBar(toolbar);
        setTitle();
        final CheckBox notify = (CheckBox) findViewById(R.id.send);
        final CheckBox remove_old = (CheckBox) findViewById(R.id.delete);
        mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        // When a key has never been written, the box keeps whatever checked state the layout gives
        // it. The true default passed to getBoolean is never reached, because contains is checked
        // first.
        if(mpPref.contains("notify")){
            if(mpPref.getBoolean("notify", true)){
                notify.setChecked(true);
            }else{
                notify.setChecked(false);
            }
        }if(mpPref.contains("remove_old")){
            if(mpPref.getBoolean("remove_old", true)){
                remove_old.setChecked(true);
            }else{
                remove_old.setChecked(false);
            }
        }
        // Each click stores the box's state after the toggle, e.g. ticking an unticked box writes
        // notify=true. apply saves in the background without blocking the UI thread.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox isNotify = (CheckBox) v;
                SharedPreferences.Editor edit = mpPref.edit();
                if(isNotify.isChecked()){
                    edit.putBoolean("notify", true);
                }else{
                    edit.putBoolean("notify", false);
                }
                edit.apply();
            }
        });
        // Same pattern for the "remove_old" flag, which onCreate reads back on the next visit.
        remove_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox isRemove = (CheckBox) v;
                SharedPreferences.Editor edit = mpPref.edit();
                if(isRemove.isChecked()){
                    edit.putBoolean("remove_old", true);
                }else{
                    edit.putBoolean("remove_old", false);
                }
                edit.apply();
            }
        });
    }
    /**
     * Inflates the title_center layout as the action bar's custom view and shows the notification
     * title string in it. Its body_title area finishes the activity, so it acts as a back control.
     */
    public void setTitle() {
        actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        // setDisplayOptions replaces the whole option mask, so the title flag it turns on is
        // turned off again a few lines below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.title_center, null);
        View login_goBack = customView.findViewById(R.id.body_title);
        login_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(customView);
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.notification_title));
    }
}
