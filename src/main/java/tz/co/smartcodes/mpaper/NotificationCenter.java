/*
 * Posts one local notification with a fixed title and message whenever a broadcast arrives. The
 * builder combines a small custom layout, an expanded layout with view and download buttons, and
 * an inbox style. sendNotification then attaches a tap intent that opens FragmentContainer and
 * posts under an id that comes out the same on every call, so each new post replaces the previous
 * one. The context and manager fields are set in onReceive and then reused by the two private
 * methods, so those methods must run after onReceive.
 */
package tz.co.smartcodes.mpaper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import tz.co.smartcodes.mpaper.activities.notifications.services.FirebaseMessagingService;

public class NotificationCenter extends BroadcastReceiver {
    /**
     * Action string set on the intent behind the view and download buttons.
     */
    public static String NOTIFICATION = "vodacom.co.tz.mpaper.Notification";
    private NotificationManager notificationManager;
    android.app.Notification status ;
    Context context;
    private NotificationCompat.Builder notificationBuilder;
    private int currentNotificationID = 0;
    private int combinedNotificationCounter;
    RemoteViews views;
    RemoteViews bigViews;
    private Bitmap icon;

    @Override
    public void onReceive(Context context, Intent intents) {
        Log.i("Clicked", "TRUE");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context =  context;
        // The incoming intent is not read; the content is the literal title and message given
        // here.
        setDataForCombinedNotification(new Intent(context, FragmentContainer.class), "Mpaper", "Message Hello word");
    }
    private void setDataForCombinedNotification(Intent intents, String title, String message) {
        views = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        bigViews = new RemoteViews(context.getPackageName(), R.layout.notification_big_layout);
        views.setTextViewText(R.id.title,title);
        bigViews.setTextViewText(R.id.title,title);

        views.setTextViewText(R.id.message, message);
        bigViews.setTextViewText(R.id.message, message);
        final Intent play = new Intent(context, PaperDetails.class);
        play.setAction(NOTIFICATION);
        play.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both buttons share this one PendingIntent with request code 0, so they fire the same
        // action.
        PendingIntent pplay = PendingIntent.getService(context, 0, play, PendingIntent.FLAG_IMMUTABLE);
        bigViews.setOnClickPendingIntent(R.id.view, pplay);
        bigViews.setOnClickPendingIntent(R.id.download, pplay);
        icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Counts posts made through this receiver instance. The loop below adds the message once
        // per post, e.g. the third post on the same instance shows three identical lines.
        combinedNotificationCounter++;
        notificationBuilder = new NotificationCompat.Builder(context, FirebaseMessagingService.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(icon)
                .setCustomBigContentView(bigViews)
                .setCustomContentView(views);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(title);
        style.setSummaryText("m-Paper");
        for (int i = 0; i < combinedNotificationCounter; i++) {
            style.addLine(message);
        }
        // This is reset on every call, so the increment in sendNotification yields 501 each time
        // and the new notification replaces the earlier one with that id.
        currentNotificationID = 500;
        notificationBuilder.setStyle(style);
        sendNotification(intents);
    }
    private void sendNotification(Intent intents) {
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take on this intent's
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        android.app.Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification when it is tapped, and the default sound plays when
        // it is posted.
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= android.app.Notification.DEFAULT_SOUND;
        currentNotificationID++;
        int notificationId = currentNotificationID;
        if (notificationId == Integer.MAX_VALUE - 1) {
            notificationId = 0;
        }
        // Channel setup runs before notify because, from Android 8 on, a notification for a
        // channel that does not exist is not shown.
        FirebaseMessagingService.createChannel(notificationManager);
        notificationManager.notify(notificationId, notification);
    }
}
