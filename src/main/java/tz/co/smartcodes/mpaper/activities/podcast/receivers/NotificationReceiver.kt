/*
 * Forwards broadcast intents to MediaPlayerService. Each of the three recognised actions is sent
 * on as a service start with the same action string, which matches the service's own constants by
 * value. Intents with any other action, or with none, are ignored.
 */
package tz.co.smartcodes.mpaper.activities.podcast.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_CLOSE = "close_action"
        const val ACTION_PLAY = "play_action"
        const val ACTION_PAUSE = "pause_action"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Each branch builds a new explicit intent that carries only the action. Extras on the
        // incoming broadcast are not copied.
        when (intent.action) {
            ACTION_CLOSE -> {
                val serviceIntent = Intent(context,  MediaPlayerService::class.java)
                serviceIntent.action = ACTION_CLOSE
                context.startService(serviceIntent)
            }
            ACTION_PLAY -> {
                val serviceIntent = Intent(context,  MediaPlayerService::class.java)
                serviceIntent.action = ACTION_PLAY
                context.startService(serviceIntent)
            }
            ACTION_PAUSE -> {
                val serviceIntent = Intent(context,  MediaPlayerService::class.java)
                serviceIntent.action = ACTION_PAUSE
                context.startService(serviceIntent)
            }
        }
    }
}
