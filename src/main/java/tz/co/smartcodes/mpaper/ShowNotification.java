/*
 * Posts a payment notification on the "payments" channel, creating that channel first on Android O
 * and newer, where channels are required. Tapping it opens FragmentContainer with its declared
 * parent activities rebuilt as the back stack. The ID is fixed, so each call replaces the previous
 * notification instead of adding another.
 */
package tz.co.smartcodes.mpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class ShowNotification {
    private NotificationManager mNotificationManager;
    /**
     * Same ID on every call, so notify() overwrites whatever this class posted before.
     */
    private int notificationID = 100;

    public void showNotification(Context context,String title, String message) {
        // Registering the same channel id on each call does not create a duplicate channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("payments", "Payments", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "payments");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setTicker("1 Payment");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setNumber(1);

        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(context, FragmentContainer.class);

        // TaskStackBuilder makes Back from FragmentContainer go to its parent activity rather than
        // leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack
        stackBuilder.addParentStack(FragmentContainer.class);
// Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(notifyIntent);
// Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        //notificationID allows you to update the notification later on.
        mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, mBuilder.build());
    }
}
