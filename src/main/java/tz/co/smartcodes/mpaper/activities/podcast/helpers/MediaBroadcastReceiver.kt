/*
 * Relays broadcasts to a listener: the "play_action" action calls onPlay, "pause_action" calls
 * onPause, and any other or null action is ignored.
 */
package tz.co.smartcodes.mpaper.activities.podcast.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MediaBroadcastReceiver(private val listener: MediaBroadcastListener) : BroadcastReceiver() {
    /**
     * Receives the callbacks; it is supplied once through the constructor.
     */
    interface MediaBroadcastListener {
        fun onPlay()
        fun onPause()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "play_action" -> {
                this.listener.onPlay()
            }
            "pause_action" -> {
                this.listener.onPause()
            }
        }
    }
}
