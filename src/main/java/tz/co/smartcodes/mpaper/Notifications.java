package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The old main screen's notifications entry: stands in for the current version's notifications
 * screen (activities.notifications.activities.Notifications), which it opens with the extras it
 * was given.
 */
public class Notifications extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By name: the current notifications screen joins the build with its resources.
        Intent notifications = new Intent().setClassName(this,
                "tz.co.smartcodes.mpaper.activities.notifications.activities.Notifications");
        if (getIntent().getExtras() != null) {
            notifications.putExtras(getIntent().getExtras());
        }
        startActivity(notifications);
        finish();
    }
}
