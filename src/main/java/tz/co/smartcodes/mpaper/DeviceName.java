package tz.co.smartcodes.mpaper;

import android.os.Build;

/**
 * The device's name as people know it, e.g. "Samsung SM-G960F", sent with purchases and sign-ins.
 */
public class DeviceName {

    public DeviceName() {
    }

    /** Manufacturer and model, the manufacturer left out when the model already starts with it. */
    public String getDeviceName() {
        // Build fields can be null on some devices, so they fall back to "" and the string calls
        // below never see null.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Case is ignored, and an empty manufacturer matches every model, so then the model alone
        // is returned.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        // For example, manufacturer "samsung" with model "SM-G960F" gives "Samsung SM-G960F".
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        // Only the first character changes; the rest keeps its case.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
