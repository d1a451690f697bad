/*
 * Options screen whose first button opens the questions screen and whose other two hand off to the
 * device's email and phone apps.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Help: the frequently asked questions, and ways to reach the support team.
 */
public class Help extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Help", "Find an answer, or get in touch with us.");
        addScreen("Frequently asked questions", HelpDetails.class);
        addOption("Email us", v -> {
            // SENDTO with a mailto URI limits the chooser to email apps.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@newsapp.example", null));
            email.putExtra(Intent.EXTRA_SUBJECT, "M-Paper Android Queries");
            startActivity(Intent.createChooser(email, "Send Email"));
        });
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        addOption("Call us", v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+255000000000"))));
        Basic.setAnalyticsScreenName(this, "Help");
    }
}
