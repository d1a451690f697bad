package tz.co.smartcodes.mpaper;

import android.app.Activity;

/**
 * The terms and conditions of the screen that holds it (the settings screen keeps one).
 */
public class TermsCondition {
    /**
     * Only the screen is stored; the class holds nothing else.
     */
    private final Activity activity;

    public TermsCondition(Activity activity) {
        this.activity = activity;
    }
}
