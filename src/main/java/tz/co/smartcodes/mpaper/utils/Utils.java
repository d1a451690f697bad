package tz.co.smartcodes.mpaper.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Window helpers of the old screens.
 */
public class Utils {

    /** Colours the status bar with a darker shade (80% brightness) of a colour resource. */
    public static void darkenStatusBar(Activity activity, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scaling only the value to 80% keeps hue and saturation, e.g. a value of 1.0 becomes 0.8.
        hsv[2] *= 0.8f;
        Window window = activity.getWindow();
        // The flag is needed for setStatusBarColor to take effect; alpha is carried over from the
        // resource colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.HSVToColor(Color.alpha(color), hsv));
    }
}
