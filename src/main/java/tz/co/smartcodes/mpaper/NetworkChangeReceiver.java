/*
 * Shows a long toast with NetworkUtil's connectivity status text for every broadcast it receives,
 * without checking the intent's action.
 */
package tz.co.smartcodes.mpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import tz.co.smartcodes.mpaper.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Toast.makeText(context, NetworkUtil.getConnectivityStatusString(context), Toast.LENGTH_LONG).show();
    }
}
