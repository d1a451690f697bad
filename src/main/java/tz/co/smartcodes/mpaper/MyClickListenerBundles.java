/*
 * Logs the details of a tapped Firebase In-App Messaging message (its action URL, data map,
 * campaign metadata and message type) at error level under the tag dataBundle, and does no other
 * handling.
 */
package tz.co.smartcodes.mpaper;

import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.MessageType;

import java.util.Map;

public class MyClickListenerBundles implements FirebaseInAppMessagingClickListener {
    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        String dataBundle = action.getActionUrl();
        Map data = inAppMessage.getData();
        MessageType campaign = inAppMessage.getMessageType();
        CampaignMetadata metaData = inAppMessage.getCampaignMetadata();
        // Concatenating with "data" turns a null value into the text null instead of throwing.
        Log.e("dataBundle","data"+dataBundle);
        Log.e("dataBundle", "data"+ data);
        Log.e("dataBundle", "data" + metaData);
        Log.e("dataBundle", "data" + campaign);

    }
}
