package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The old main screen's profile entry: stands in for the current version's profile screen
 * (activities.account.activities.Profile), which it opens with the extras it was given.
 */
public class Profile extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By name: the current profile screen joins the build with its resources.
        Intent profile = new Intent().setClassName(this, "tz.co.smartcodes.mpaper.activities.account.activities.Profile");
        if (getIntent().getExtras() != null) {
            profile.putExtras(getIntent().getExtras());
        }
        startActivity(profile);
        finish();
    }
}
