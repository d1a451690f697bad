/*
 * Turns start requests from the messaging service into a system notification with custom collapsed
 * and expanded layouts. onStartCommand requires title and message extras, then picks a target
 * activity: PaperDetails for a paper JSON, Chat for chat, FragmentContainer otherwise. The setters
 * fill the shared RemoteViews and builder fields and call sendNotification, which posts under one
 * fixed id, so each new notification replaces the last. For papers a cover image loads
 * asynchronously, and updateNotification re-posts the stored notification once it arrives. Because
 * the state lives in fields, work must start in onStartCommand, which sets notificationManager and
 * context first.
 */
package tz.co.smartcodes.mpaper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONObject;

import tz.co.smartcodes.mpaper.activities.notifications.services.FirebaseMessagingService;

public class MpaperServices extends Service {

    /**
     * Used by every notify call here, so only one notification from this service is visible at a
     * time.
     */
    private int NOTIFICATIONID = 233;

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Only ever incremented in this class; it sets how many times the message is repeated in the
     * inbox style.
     */
    private int combinedNotificationCounter;
    private Bitmap icon;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setters and sendNotification read both fields, so they are assigned before any
        // branch runs.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        context = this;
        String msg , title;
        if (intent != null) {
            Log.i("Start Service", "TRUE");

            // Without both extras no notification is built; the method still returns normally.
            if (intent.getStringExtra("title") != null && intent.getStringExtra("message") != null) {
                title = intent.getStringExtra("title");
                msg = intent.getStringExtra("message");


                    Intent browserIntent = new Intent(this, FragmentContainer.class);
                    if (intent.hasExtra("paper")) {
                        try {
                            // A missing key in the JSON makes a getString call in setPaper throw,
                            // and setPaper swallows it, so no notification appears for that paper.
                            setPaper(browserIntent, new JSONObject(
                                            intent.getStringExtra("paper")),
                                    title, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        if (intent.hasExtra("chat")) {
                            try {
                                setChat(browserIntent,  title, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            // Payment requests land here too, since the payment extra is not read;
                            // they get a plain notification.
                            try {
                                Log.i("Normal Not",title);
                                setNotification(browserIntent, title, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    Context context;
    RemoteViews views,bigViews;
    /**
     * Builds the paper notification: fills both layouts, starts the cover download, wires the view
     * and pay buttons, then posts through sendNotification. The cover may arrive after posting,
     * which is why the load callback posts again.
     */
    private void setDataForCombinedNotification(Intent intent,String title, String message,String coverPath){
        views = new RemoteViews(getPackageName(),R.layout.notification_layout);
        bigViews = new RemoteViews(getPackageName(),R.layout.notification_big_layout);

        views.setTextViewText(R.id.title, title);
        bigViews.setTextViewText(R.id.title, title);

        views.setTextViewText(R.id.message, message);
        bigViews.setTextViewText(R.id.message, message);



        // coverPath comes from setPaper as paper + "/" + cover; for example, "p1" and "c.jpg" give
        // "p1/c.jpg", appended to the fixed base address.
        ImageLoader.getInstance().loadImage("https://s3-us-west-2.amazonaws.com/mpaper/" + coverPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Both layouts get the cover so the collapsed and expanded views match; a failed
                // or cancelled load leaves the notification without one.
                views.setImageViewBitmap(R.id.cover, bitmap);
                bigViews.setImageViewBitmap(R.id.cover, bitmap);

                updateNotification();

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        /*set on click listener */

        // Both buttons open the paper's details, so they carry its extras.
        Intent viewIntent = new Intent(intent);
        // The two actions differ, so the view and pay PendingIntents stay separate despite sharing
        // request code 0; with equal actions, FLAG_UPDATE_CURRENT would fold them into one.
        viewIntent.setAction("VIEW_PAPER");
        // NEW_TASK is needed to start an activity from outside an activity context; CLEAR_TASK
        // drops the existing task so the details screen opens alone.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent viewPendingIntent = PendingIntent.getActivity(this,
                0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent payIntent = new Intent(intent);
        payIntent.setAction("PAY_PAPER");
        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent payPendingIntent = PendingIntent.getActivity(this,
                0, payIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        bigViews.setOnClickPendingIntent(R.id.view, viewPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.download, payPendingIntent);


        // The field receives the large launcher bitmap; the local int below shadows it, so
        // setLargeIcon must use this.icon to reach the field.
        icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        int icon = R.drawable.ic_stat_name;

        combinedNotificationCounter += 1;
        notificationBuilder = new NotificationCompat.Builder(context, FirebaseMessagingService.CHANNEL_ID)
                .setSmallIcon(icon)
                .setLargeIcon(this.icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomBigContentView(bigViews)
                .setCustomContentView(views);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.setSummaryText("m-Paper");
        // The loop runs once per notification since the service was created, so the third
        // notification lists the same message three times.
        for(int i=0; i < combinedNotificationCounter; i++){
            inboxStyle.addLine(message);
        }
        notificationBuilder.setStyle(inboxStyle);

        sendNotification(intent);
    }
    /**
     * Same build as setDataForCombinedNotification without the cover download and buttons; used
     * for chat and plain notifications, with the target activity taken from the passed intent.
     */
    private void setNotification(Intent intent,String title, String message){
        views = new RemoteViews(getPackageName(),R.layout.notification_layout);
        bigViews = new RemoteViews(getPackageName(),R.layout.notification_big_layout);

        views.setTextViewText(R.id.title, title);
        bigViews.setTextViewText(R.id.title, title);

        views.setTextViewText(R.id.message, message);
        bigViews.setTextViewText(R.id.message, message);


        icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        int icon = R.drawable.ic_stat_name;

        combinedNotificationCounter += 1;
        notificationBuilder = new NotificationCompat.Builder(context, FirebaseMessagingService.CHANNEL_ID)
                .setSmallIcon(icon)
                .setLargeIcon(this.icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomBigContentView(bigViews)
                .setCustomContentView(views);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.setSummaryText("m-Paper");
        for(int i=0; i < combinedNotificationCounter; i++){
            inboxStyle.addLine(message);
        }
        notificationBuilder.setStyle(inboxStyle);

        sendNotification(intent);
    }

    private void sendNotification(Intent intent) {

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent gets this
        // intent's extras, so taps follow the latest notification.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(mainPendingIntent);

        // Kept in the field so updateNotification can post the same object again when the cover
        // loads.
        notification = notificationBuilder.build();
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= android.app.Notification.DEFAULT_SOUND;

        // The channel is ensured before posting, because the builder targets CHANNEL_ID.
        FirebaseMessagingService.createChannel(notificationManager);
        notificationManager.notify(NOTIFICATIONID, notification);
        Log.i("START","TRUE "+NOTIFICATIONID);

    }

    private Intent setChat(Intent browserIntent ,String title, String msg) {
        try {
             // Replacing the parameter makes chat taps open Chat instead of FragmentContainer; the
             // caller ignores the returned intent.
             browserIntent = new Intent(this, Chat.class);

            setNotification(browserIntent,title,msg);

        } catch (Exception e) {
        }
        return browserIntent;
    }
    private Intent setPaper(Intent browserIntent,JSONObject jsonObject,String title,String msg) {
        try {
            // Keys are renamed on the way: publishing_date becomes date, user_id becomes id, and
            // unit becomes currency.
            browserIntent = new Intent(this, PaperDetails.class);

            browserIntent.putExtra("title", jsonObject.getString("title"));
            browserIntent.putExtra("paper_name", jsonObject.getString("paper_name"));
            browserIntent.putExtra("paper", jsonObject.getString("paper"));
            browserIntent.putExtra("cover", jsonObject.getString("cover"));
            browserIntent.putExtra("paper_id", jsonObject.getString("paper_id"));
            browserIntent.putExtra("date", jsonObject.getString("publishing_date"));
            browserIntent.putExtra("description", jsonObject.getString("description"));
            browserIntent.putExtra("price", jsonObject.getString("price"));
            browserIntent.putExtra("id", jsonObject.getString("user_id"));
            browserIntent.putExtra("category", jsonObject.getString("category"));
            browserIntent.putExtra("currency", jsonObject.getString("unit"));
            browserIntent.putExtra("size", jsonObject.getString("size"));

            setDataForCombinedNotification(browserIntent,title,msg,jsonObject.getString("paper")+"/"+jsonObject.getString("cover"));

        } catch (Exception e) {
        }
        return browserIntent;
    }



    android.app.Notification notification;
    private void updateNotification(){
        Log.i("UPDATE","TRUE "+NOTIFICATIONID);
        // Skips the post when the cover callback fires before any notification has been built.
        if (notificationManager != null && notification!=null) {
            notificationManager.notify(NOTIFICATIONID, notification);
        }
    }

}
