/*
 * Receives Firebase Cloud Messaging pushes and turns them into local notifications that open
 * SplashActivity. onMessageReceived first routes any data payload, either by enqueueing a
 * WorkManager job through scheduleJob or by calling handleNow. It then uses isAppInForeground to
 * decide how to post through sendNotification. sendNotification makes sure the shared channel
 * exists through the companion's createChannel, puts the title and body into an intent for
 * SplashActivity and posts it under a fixed notification id. The builder and the channel are tied
 * together only by the CHANNEL_ID constant, so both must keep using it.
 */
package tz.co.smartcodes.mpaper.activities.notifications.services

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.RemoteMessage

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.SplashActivity

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        if(remoteMessage.data.isNotEmpty()){

            // A data payload with "schedule" set to the exact string "true" enqueues background
            // work; any other value, or a missing key, goes to handleNow instead.
            if (remoteMessage.data["schedule"]=="true") scheduleJob()
            else handleNow()
        }

        // Foreground messages become a local notification; otherwise a notification that opens
        // SplashActivity with the title and body is posted.
        if (isAppInForeground()){
            // In the foreground, a data-only message posts nothing, because the let block runs
            // only when a notification payload exists.
            remoteMessage.notification?.let {
                sendNotification(it.title, it.body)
            }
        }else{
            // Here you handle the notification
            // that you get when your app is in
            // background.
            // Title and message may be null when the message carries only data.
            sendNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
        }
    }

    override fun onNewToken(token: String) {
    }

    private fun handleNow() {

    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    private fun sendNotification(title: String?, message: String?) {
        // Pendingintent to handle the click event of
        // generated notification
        val intent = Intent(applicationContext, SplashActivity::class.java)
        // CLEAR_TOP removes the activities above an existing SplashActivity instance, so a tap
        // returns to it, and the extras carry the message text there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // From Android O on, a notification posts only to an existing channel, so the channel is
        // ensured on every send before building.
        createChannel(getSystemService(NotificationManager::class.java))

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the newest title and message; FLAG_IMMUTABLE stops other apps from changing
        // it.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notificationBuilder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_rifary)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)


        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Every post uses id 0, so each new message replaces the previous notification instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build())
    }

    /**
     * Returns true only when a running process whose name equals the package name has foreground
     * importance; any other process leaves the loop to fall through to false.
     */
    private fun isAppInForeground(): Boolean {
        val m = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val myPackage = packageName
        for (processInfo in m.runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (processInfo.processName == myPackage) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Enqueues a single WorkerManagerService run with no constraints or input data, and
     * WorkManager decides when it executes.
     */
    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(WorkerManagerService::class.java)
            .build()
        WorkManager.getInstance(this)
            .beginWith(work)
            .enqueue()
    }

    companion object {
        const val CHANNEL_ID = "notification_channel"
        const val DEFAULT_CHANNEL = "Default Channel"

        @JvmStatic
        fun createChannel(manager: NotificationManager) {
            // Channels exist only from API 26, so on older versions nothing is created and the
            // builder's channel id is ignored; creating a channel again with the same id does not
            // add a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, DEFAULT_CHANNEL, NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
    }
}
