/*
 * Broadcast receiver that unpacks each PDU of an incoming SMS intent and re-broadcasts its sender
 * and body as an "mpaper" intent bound to this app's package, so components registered for that
 * action get the message. On each receive it also reads a saved "who" value and opens a DBHelper.
 * Any exception while parsing is caught and shown as a toast.
 */
package tz.co.smartcodes.mpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;
import android.widget.Toast;

public class InCommingSMS extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();
    SharedPreferences sharedpreferences;

    String who;
    Context context;
    DBHelper mydb;

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The "who" value defaults to an empty string when it has never been saved.
        sharedpreferences = context.getSharedPreferences("WHO", Context.MODE_PRIVATE);
        who = sharedpreferences.getString("who","");
        mydb = new DBHelper(context);
// Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // A long SMS can arrive as several PDUs; each part is forwarded as its own
                // broadcast, so one message can yield several intents.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String senderNum = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();
                    updateMyActivity(context, senderNum, message);
                }
            }
        } catch (Exception e) {
            // A missing "pdus" extra or a malformed PDU ends here, so the parts before the failure
            // have already been forwarded.
            Toast.makeText(context,"Error Incoming",Toast.LENGTH_LONG).show();

        }
    }
    /**
     * setPackage limits delivery to receivers inside this app.
     */
    static void updateMyActivity(Context context, String sender, String message) {

        Intent intent = new Intent("mpaper");
        intent.setPackage(context.getPackageName());

        intent.putExtra("sender", sender);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }



}
