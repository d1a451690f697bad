package tz.co.smartcodes.mpaper;

import android.content.Context;

import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper;

/**
 * Connectivity check of the old screens, answered by the current version's NetworkHelper.
 */
public class InternetConnection {
    private final Context context;

    public InternetConnection(Context context) {
        this.context = context;
    }

    /** True when the device has an active network of a known kind. */
    public boolean isConnectingToInternet() {
        // This checks only that a network is active, not that the internet can be reached through
        // it.
        return NetworkHelper.Companion.getConnectedNetworkType(context) != null;
    }
}
