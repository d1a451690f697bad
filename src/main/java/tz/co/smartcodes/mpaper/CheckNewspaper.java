/*
 * On each broadcast, gets the notification service, makes sure the channel exists, then posts one
 * notice that opens FragmentContainer on a new task when tapped. Every alarm reuses the same
 * notification id, so a new notice replaces the one before instead of adding another.
 */
package tz.co.smartcodes.mpaper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The morning alarm (07:00, set by the old main screen): tells the reader that the day's papers
 * are out; tapping the notice opens the old main screen.
 */
public class CheckNewspaper extends BroadcastReceiver {
    /**
     * Channel id shared by the channel created below and the builder, so the notice lands in that
     * channel.
     */
    private static final String CHANNEL = "daily_papers";
    /**
     * Also the PendingIntent request code.
     */
    private static final int NOTIFICATION_ID = 700;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, nothing is shown.
        if (manager == null) {
            return;
        }
        // Notification channels exist only from Android 8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Today's papers", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK because the activity is started from a receiver's context, not from an
        // activity.
        Intent open = new Intent(context, FragmentContainer.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT refreshes a PendingIntent already held under this request code; IMMUTABLE
        // keeps its intent from being changed.
        PendingIntent content = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel takes the notice away once it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("mPaper")
                .setContentText("Today's newspapers are ready to read")
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
