/*
 * Turns the network type NetworkHelper reports into a status sentence: null means no connection,
 * "WiFi" and "Cellular" get fixed wording.
 */
package tz.co.smartcodes.mpaper.utils;

import android.content.Context;

import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper;

/**
 * Connectivity as a sentence, from the current version's NetworkHelper.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        String type = NetworkHelper.Companion.getConnectedNetworkType(context);
        if (type == null) {
            return "Not connected to Internet";
        }
        if (type.equals("WiFi")) {
            return "Wifi enabled";
        }
        if (type.equals("Cellular")) {
            return "Mobile data enabled";
        }
        // Any other type name is echoed: a type named "Ethernet" gives "Ethernet enabled".
        return type + " enabled";
    }
}
