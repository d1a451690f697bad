/*
 * Receives Firebase Cloud Messaging messages, sets the launcher badge to 1, and turns each message
 * into a start request for MpaperServices, which builds the visible notification. Data payloads
 * are routed by key, checked in the order paper, chat, payment, then anything else. Chat and
 * payment messages are also broadcast under the two action strings below, so screens that listen
 * for them can react. A notification payload is handled separately after the data payload, so one
 * message carrying both starts the service twice. Any exception is caught and printed, so a
 * malformed message is dropped without crashing the callback.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MpaperFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Action of the broadcast sent for chat messages; it carries only the body, under "message".
     */
    public static String MPAPER_LIVE_CHAT = "MPAPER_LIVE_CHAT";
    /**
     * Action of the broadcast sent for payment messages; it carries the body as "message" and the
     * title.
     */
    public static String MPAPER_ONLINE_PAYMENT = "MPAPER_ONLINE_PAYMENT";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //When message is received

        try{
            Intent displayIntent = new Intent(this, FragmentContainer.class);
            Log.d(ImageLoader.TAG, "From: " + remoteMessage.getFrom());
            // Update your application's icon
            ShortcutBadger.applyCount(MpaperFirebaseMessagingService.this, 1);

            Log.d(ImageLoader.TAG, "From: " + remoteMessage.getFrom());
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d(ImageLoader.TAG, "Message data payload: " + remoteMessage.getData());

                // A paper key wins over chat and payment keys when several are present.
                if(remoteMessage.getData().containsKey("paper") ) {

                        Intent browserIntent = new Intent(this, MpaperServices.class);
                    Map<String, String> data = remoteMessage.getData();

                    // The whole data map travels as one JSON string; every value is a String, so
                    // MpaperServices can read each field back with getString.
                    browserIntent.putExtra("paper", new JSONObject(data).toString());
                    browserIntent.putExtra("message", remoteMessage.getData().get("message"));
                        browserIntent.putExtra("title", remoteMessage.getData().get("title"));
                        startService(browserIntent);
                    }else if(remoteMessage.getData().containsKey("chat") ){

                    // Chat and payment messages keep their text under "body", not "message",
                    // unlike the paper and default branches.
                    Intent browserIntent = new Intent(this, MpaperServices.class);
                    browserIntent.putExtra("chat", true);
                    browserIntent.putExtra("message", remoteMessage.getData().get("body"));
                    browserIntent.putExtra("title", remoteMessage.getData().get("title"));
                    startService(browserIntent);

                    // Sent after the service start, so any registered receiver for this action
                    // also gets the body.
                    Intent broadcastIntent = new Intent(MPAPER_LIVE_CHAT);
                    broadcastIntent.putExtra("message",remoteMessage.getData().get("body"));
                    sendBroadcast(broadcastIntent);

                }else if(remoteMessage.getData().containsKey("payment") ){

                    Intent browserIntent = new Intent(this, MpaperServices.class);
                    browserIntent.putExtra("payment", true);
                    browserIntent.putExtra("message", remoteMessage.getData().get("body"));
                    browserIntent.putExtra("title", remoteMessage.getData().get("title"));
                    startService(browserIntent);

                    Intent broadcastIntent = new Intent(MPAPER_ONLINE_PAYMENT);
                    broadcastIntent.putExtra("message",remoteMessage.getData().get("body"));
                    broadcastIntent.putExtra("title",remoteMessage.getData().get("title"));
                    sendBroadcast(broadcastIntent);

                }else{

                    // Any other data message takes the plain notification path; the service shows
                    // nothing unless both the title and message keys are present.
                    Intent browserIntent = new Intent(this, MpaperServices.class);
                    browserIntent.putExtra("message", remoteMessage.getData().get("message"));
                    browserIntent.putExtra("title", remoteMessage.getData().get("title"));
                    startService(browserIntent);
                }
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d(ImageLoader.TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

                // No paper or chat extra is set here, so the service shows a plain notification
                // that opens FragmentContainer.
                Intent browserIntent = new Intent(this, MpaperServices.class);
                browserIntent.putExtra("message", remoteMessage.getNotification().getBody());
                browserIntent.putExtra("title", remoteMessage.getNotification().getTitle());
                startService(browserIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
