/*
 * Drives playback by sending action intents to MediaPlayerService and mirroring playback state in
 * the shared Application flags. Each control method builds its intent through createActionIntent,
 * attaches any payload as an extra and starts the service. The playing, muted and mode flags are
 * updated here before the service handles the intent. The query methods read those same flags
 * back, so they report the last requested state. mediaDuration formats milliseconds for display.
 */
package tz.co.smartcodes.mpaper.activities.podcast.helpers

import android.content.Context
import android.content.Intent
import tz.co.smartcodes.mpaper.Application
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import java.util.concurrent.TimeUnit

object MediaPlayerUtils {
    const val DURATION_MILLS: Long = 10_000
    const val DURATION_UPDATE: Long = 100

    var storyModal: StoryModal? = null

    fun isPlaying(): Boolean = Application.IS_MEDIA_PLAYING

    fun isPlayerMuted(): Boolean = Application.IS_MEDIA_MUTED

    fun mediaPlayerMode(): String? {
        return Application.MEDIA_PLAY_MODE
    }

    fun startPlayback(context: Context, storyModal: StoryModal) {
        val playIntent = createActionIntent(context, "play_action")
        Application.IS_MEDIA_PLAYING = true
        // The story travels as a JSON string under the "data" extra, and the playing flag is
        // already true when the service starts.
        playIntent.putExtra("data", gson.toJson(storyModal))
        context.startService(playIntent)
    }

    fun resumePlayback(context: Context) {
        val resumeIntent = createActionIntent(context, "resume_action")
        Application.IS_MEDIA_PLAYING = true
        context.startService(resumeIntent)
    }

    fun pausePlayback(context: Context) {
        val pauseIntent = createActionIntent(context, "pause_action")
        Application.IS_MEDIA_PLAYING = false
        context.startService(pauseIntent)
    }

    fun seekPlayback(context: Context, durationMillis: Long) {
        val seekIntent = createActionIntent(context, "seek_action")
        seekIntent.putExtra("seek_duration", durationMillis)
        context.startService(seekIntent)
    }

    /**
     * Widens the Int seekbar value so the extra is always stored as a Long.
     */
    fun seekSlidePlayback(context: Context, seekbarDuration: Int) = seekSlidePlayback(context, seekbarDuration.toLong())

    fun seekSlidePlayback(context: Context, seekbarDuration: Long) {
        val seekIntent = createActionIntent(context, "seek_slide_action")
        seekIntent.putExtra("seek_slide_duration", seekbarDuration)
        context.startService(seekIntent)
    }

    fun startMiniPlayer(context: Context, mediaMode: String, mediaPlaying:Boolean) {
        Application.MEDIA_PLAY_MODE = mediaMode
        Application.IS_MEDIA_PLAYING = mediaPlaying
        val miniPlayerIntent = createActionIntent(context, "min_play_action")
        context.startService(miniPlayerIntent)
    }

    fun nextPlayback(context: Context) {
        // Moving to the next item and closing both clear the mode to null and mark playback as
        // stopped.
        Application.MEDIA_PLAY_MODE = null
        Application.IS_MEDIA_PLAYING = false
        val nextIntent = createActionIntent(context, "next_play_action")
        context.startService(nextIntent)
    }

    fun mutePlayback(context: Context) {
        val muteIntent = createActionIntent(context, "mute_action")
        // Toggles the stored flag first and then sends the new value, so two calls in a row return
        // to the original state.
        Application.IS_MEDIA_MUTED = !Application.IS_MEDIA_MUTED
        muteIntent.putExtra("mute", Application.IS_MEDIA_MUTED)
        context.startService(muteIntent)
    }

    fun closePlayback(context: Context) {
        Application.MEDIA_PLAY_MODE = null;
        Application.IS_MEDIA_PLAYING = false
        val closeIntent = createActionIntent(context, "close_action")
        context.startService(closeIntent)
    }

    /**
     * Only records the mode; unlike the other controls it sends no intent.
     */
    fun notificationPlayback(playingMode:String) {
        Application.MEDIA_PLAY_MODE = playingMode
    }

    fun mediaDuration(durationInput: Long): String {
        // Minutes are whole minutes, and seconds are the remainder after them, unpadded. Example:
        // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so the result is "2 : 5 " with a
        // trailing space.
        return String.format(
            "%d : %d ",
            TimeUnit.MILLISECONDS.toMinutes(durationInput),
            TimeUnit.MILLISECONDS.toSeconds(durationInput) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    durationInput
                )
            )
        )
    }

    private fun createActionIntent(context: Context, action: String): Intent {
        val intent = Intent(context, MediaPlayerService::class.java)
        intent.action = action
        return intent
    }
}
