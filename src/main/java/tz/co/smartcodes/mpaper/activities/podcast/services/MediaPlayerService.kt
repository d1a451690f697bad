/*
 * Runs podcast audio playback in a service and keeps a media notification in the foreground.
 * Commands arrive as started-service intents, and each intent's action picks a private handler.
 * Handlers change the player or the isPlaying flag, some rebuild or remove the notification, and
 * most then send a plain broadcast with the same action string for other components. A new player
 * is built for each story and handed to bound clients through MediaPlayerBinder. The current story
 * is kept in MediaPlayerUtils, which the notification reads for its title.
 */
package tz.co.smartcodes.mpaper.activities.podcast.services

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

import java.io.IOException

import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.podcast.activities.Channels
import tz.co.smartcodes.mpaper.activities.podcast.activities.Seasons
import tz.co.smartcodes.mpaper.activities.podcast.activities.Stories
import tz.co.smartcodes.mpaper.activities.podcast.activities.ViewChannel
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal

class MediaPlayerService : MediaSessionService() {
    /**
     * Built in onCreate only when player is already set. onGetSession returns it to controllers.
     */
    private var mediaSession: MediaSession? = null
    /**
     * A new builder replaces this one on every notification rebuild.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Returned from onBind, so bound clients reach this instance and its current player directly.
     */
    private val binder = MediaPlayerBinder()
    /**
     * Decides whether the notification shows the pause or the play button. It starts true; play
     * and resume set it true, while pause, next and close set it false.
     */
    private var isPlaying = true

    /**
     * Current ExoPlayer: null until a story is played and null again after release. The getter is
     * renamed on the JVM so it does not clash with the explicit getPlayer function below.
     */
    @SuppressLint("UnsafeOptInUsageError")
    @get:JvmName("exoPlayer")
    var player: ExoPlayer? = null

    fun getPlayer(): ExoPlayer? = player
    
    companion object {
        const val ACTION_PLAY = "play_action"
        const val ACTION_PAUSE = "pause_action"
        const val ACTION_NEXT_PLAY = "next_play_action"
        const val ACTION_MINI_PLAY = "min_play_action"
        const val ACTION_CLOSE = "close_action"
        const val ACTION_SEEK_NEXT = "seek_next_action"
        const val ACTION_SEEK_PREV = "seek_back_action"
        const val ACTION_SEEK = "seek_action"
        const val ACTION_SEEK_SLIDE = "seek_slide_action"
        const val ACTION_MUTE = "mute_action"
        const val ACTION_RESUME = "resume_action"
        /**
         * ACTION_SEEK_UPDATE is used only as the action of outgoing broadcasts, which carry the
         * position under CURRENT_POSITION.
         */
        const val ACTION_SEEK_UPDATE = "media_player_seek_update"
        const val CURRENT_POSITION = "current_position"

        /**
         * This is the notification channel id, not an importance level. The channel itself is
         * created with low importance.
         */
        const val CHANNEL_DEFAULT_IMPORTANCE = "media_player"
        const val ONGOING_NOTIFICATION_ID = 1316
        const val MEDIA_PLAYER_SESSION = "media_player_session"
    }

    /**
     * Lets the session service do its own bind work, but always hands the client the local binder.
     */
    override fun onBind(intent: Intent?): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Copied to a local value so the null check holds for the mutable property.
        val player = this.player
        if (player != null) mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val player = mediaSession?.player
        // Stops the service when the app's task is removed while playback is requested or nothing
        // is loaded. A paused player that still has media keeps the service running. Nothing
        // happens if there is no session.
        if (player != null && (player.playWhenReady || player.mediaItemCount == 0)) {
            stopSelf()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // The story arrives as a JSON string under the data extra. Gson returns null for a missing
        // string, so the story stored earlier is kept.
        val data = intent?.getStringExtra("data")
        try {
            val storyModal = getGson().fromJson(data, StoryModal::class.java)
            if (storyModal != null) {
                MediaPlayerUtils.storyModal = storyModal
            }
            // A null intent or an unknown action does nothing beyond the story update above.
            when (intent?.action) {
                ACTION_PLAY -> {
                    // Plays only when this intent's own story has a file. The story stored earlier
                    // is not used.
                    storyModal?.file?.let { playerMedia(it) }
                }
                ACTION_RESUME -> {
                   resumePlayer()
                }
                ACTION_SEEK_SLIDE -> {
                    // The !! is reached only with a non-null intent, because a null intent has a
                    // null action and matches no branch. Here the value is an absolute position,
                    // and 0 means the start.
                    val seekSlideDuration = intent!!.getLongExtra("seek_slide_duration",0)
                    seekPlayerSlide(seekSlideDuration)
                }
                ACTION_MUTE -> {
                    val mute = intent!!.getBooleanExtra("mute", false)
                    setMute(mute)
                }
                ACTION_PAUSE -> {
                    pausePlayer()
                }
                ACTION_NEXT_PLAY -> {
                    nextPlayer()
                }
                ACTION_CLOSE -> {
                    closePlayer()
                }
                ACTION_MINI_PLAY -> {
                    showMinPlayer()
                }
                ACTION_SEEK_PREV -> {
                    // The notification skip buttons move by a fixed offset from MediaPlayerUtils.
                    // A negative offset seeks backwards.
                    seekNotificationPlayer(-MediaPlayerUtils.DURATION_MILLS)
                }
                ACTION_SEEK_NEXT -> {
                    seekNotificationPlayer(MediaPlayerUtils.DURATION_MILLS)
                }
                ACTION_SEEK -> {
                    // This is a relative offset. A missing extra gives 0, which seeks to the
                    // current spot again.
                    val seekDuration = intent!!.getLongExtra("seek_duration",0)
                    seekPlayer(seekDuration)
                }
            }

        } catch (e: Exception) {
            // Any failure, including malformed JSON, is logged and the command is dropped.
            e.printStackTrace()
        }

        // START_STICKY asks the system to recreate the service after it is killed. On that restart
        // the intent may be null.
        return START_STICKY
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun playerMedia(mediaUrl:String){
        try {

            releasePlayer()
            player = ExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector(this)).build()
            val mediaItem: MediaItem = MediaItem.fromUri(mediaUrl)
            // ProgressiveMediaSource plays a single media file. DefaultDataSource reads both http
            // and local URIs.
            val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(this)).createMediaSource(mediaItem)
            player?.setMediaSource(mediaSource)
            player?.prepare()
            player?.playWhenReady = true
            isPlaying = true
            createNotificationManager()
            val playIntent = Intent(ACTION_PLAY)
            playIntent.putExtra(ACTION_PLAY, ACTION_PLAY)
            sendBroadcast(playIntent)
        } catch (error: RuntimeException) {
        } catch (error: IOException) {
            ToastHelper.showToast(this,getString(R.string.network_error), Toast.LENGTH_LONG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }

    /**
     * Pauses, rebuilds the notification so it shows the play button, and broadcasts ACTION_PAUSE.
     * isPlaying has to change before createNotificationManager reads it.
     */
    private fun pausePlayer(){
        try {
            player?.pause()
            isPlaying = false
            player?.playWhenReady = false
            createNotificationManager()
            val pauseIntent = Intent(ACTION_PAUSE)
            pauseIntent.putExtra(ACTION_PAUSE, ACTION_PAUSE)
            sendBroadcast(pauseIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates and prepares nothing, so it only resumes a player that playerMedia built. With a
     * null player, the notification and the broadcast still go out.
     */
    private fun resumePlayer(){
        try {
            isPlaying = true
            player?.playWhenReady = true
            createNotificationManager()
            val resumeIntent = Intent(ACTION_RESUME)
            resumeIntent.putExtra(ACTION_RESUME, ACTION_RESUME)
            sendBroadcast(resumeIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends only a broadcast and leaves the player and the notification as they are.
     */
    private fun showMinPlayer(){
        try {
            val miniPlayIntent = Intent(ACTION_MINI_PLAY)
            miniPlayIntent.putExtra(ACTION_MINI_PLAY, ACTION_MINI_PLAY)
            sendBroadcast(miniPlayIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Releases the player and the session and removes the notification, then broadcasts
     * ACTION_NEXT_PLAY. Afterwards the service has no player, so the next story must arrive
     * through a new ACTION_PLAY command.
     */
    private fun nextPlayer(){
        try {
            player?.playWhenReady = false
            isPlaying = false
            player?.release()
            player = null
            mediaSession?.release()
            // stopForeground(true) also removes the foreground notification. The cancel below
            // targets the same id.
            stopForeground(true)
            removeNotificationManager()
            val nextIntent = Intent(ACTION_NEXT_PLAY)
            nextIntent.putExtra(ACTION_NEXT_PLAY, ACTION_NEXT_PLAY)
            sendBroadcast(nextIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike nextPlayer, this pauses first and releases the player only after the close broadcast
     * is sent. The service keeps running.
     */
    private fun closePlayer(){
        try {
            player?.pause()
            player?.playWhenReady = false
            isPlaying = false

            stopForeground(true)
            removeNotificationManager()
            val closeIntent = Intent(ACTION_CLOSE)
            closeIntent.putExtra(ACTION_CLOSE, ACTION_CLOSE)
            sendBroadcast(closeIntent)
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Relative seek from the notification buttons, with the position read back after seekTo.
     * Example: at 30000 with an offset of -10000, it seeks to 20000 and broadcasts 20000. With no
     * player it broadcasts 0.
     */
    private fun seekNotificationPlayer(seekDuration:Long){
        try {
            player?.let { it.seekTo(it.currentPosition + seekDuration) }
            val seekIntent = Intent(ACTION_SEEK_UPDATE)
            seekIntent.putExtra(CURRENT_POSITION,player?.currentPosition ?: 0L)
            sendBroadcast(seekIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Same steps as seekNotificationPlayer, but driven by the seek_duration extra.
     */
    private fun seekPlayer(seekDuration:Long){
        try {
            player?.let { it.seekTo(it.currentPosition + seekDuration) }
            val seekIntent = Intent(ACTION_SEEK_UPDATE)
            seekIntent.putExtra(CURRENT_POSITION,player?.currentPosition ?: 0L)
            sendBroadcast(seekIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Absolute seek for a slider. The broadcast repeats the requested value instead of reading the
     * player, so it goes out even when there is no player.
     */
    private fun seekPlayerSlide(seekSlideDuration:Long){
        try {
            player?.seekTo(seekSlideDuration)
            val seekIntent = Intent(ACTION_SEEK_UPDATE)
            seekIntent.putExtra(CURRENT_POSITION,seekSlideDuration)
            sendBroadcast(seekIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Muting sets the volume to 0 and unmuting sets it to 1. Any other level set elsewhere is
     * replaced on unmute.
     */
    private fun setMute(mute:Boolean){
        try {
            if (mute) {
                player?.volume = 0f
            } else {
                player?.volume = 1f
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the player, clears the field and releases the session. It runs before each new
     * player is built, and also on close and destroy.
     */
    private fun releasePlayer(){
        try {
            player?.release()
            player = null
            mediaSession?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    fun getTopActivity(context: Context): String? {
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        val taskInfo = manager?.getRunningTasks(1)
        val topActivity = taskInfo?.get(0)?.topActivity
        val activityName = topActivity?.className
        return activityName?.substringAfterLast(".")
    }

    @Suppress("DEPRECATION")
    private fun createNotificationManager() {
         try {
            val activityName = getTopActivity(applicationContext)
             // Maps the screen in front to the activity that the notification opens when tapped.
             val returnActivity = when (activityName) {
                 "ViewChannel" -> {
                     ViewChannel::class.java
                 }
                 "Seasons" -> {
                     Seasons::class.java
                 }
                 "Stories" -> {
                     Stories::class.java
                 }
                 "MainActivity" -> {
                     MainActivity::class.java
                 }
                 "Channels" -> {
                     Channels::class.java
                 }
                 else -> null
             }

             // For any other top activity nothing is built and startForeground is not called, so
             // an existing notification keeps its old buttons.
             if(returnActivity != null){
                 // Publishes the play state as the string true or false.
                 MediaPlayerUtils.notificationPlayback(isPlaying.toString())
                 val aIntent = Intent(this,returnActivity)
                 val pendingIntent: PendingIntent =
                     PendingIntent.getActivity(this, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                 // Each button is a service-start intent that comes back into onStartCommand with
                 // the matching action.
                 val mPlayIntent = Intent(this, MediaPlayerService::class.java).setAction(
                     ACTION_RESUME
                 )
                 val mPlayPendingIntent: PendingIntent =
                     PendingIntent.getService(this, 0, mPlayIntent, PendingIntent.FLAG_MUTABLE)
                 val mPausePlayIntent = Intent(this, MediaPlayerService::class.java).setAction(
                     ACTION_PAUSE
                 )
                 val mPausePlayPendingIntent: PendingIntent =
                     PendingIntent.getService(this, 0, mPausePlayIntent, PendingIntent.FLAG_MUTABLE)
                 val mPrevPlayIntent = Intent(this, MediaPlayerService::class.java).setAction(
                     ACTION_SEEK_PREV
                 )
                 val mPrevPlayPendingIntent: PendingIntent =
                     PendingIntent.getService(this, 0, mPrevPlayIntent, PendingIntent.FLAG_MUTABLE)
                 val mNextPlayIntent = Intent(this, MediaPlayerService::class.java).setAction(
                     ACTION_SEEK_NEXT
                 )
                 val mNextPlayPendingIntent: PendingIntent =
                     PendingIntent.getService(this, 0, mNextPlayIntent, PendingIntent.FLAG_MUTABLE)

                 val mCloseIntent = Intent(this, MediaPlayerService::class.java).setAction(
                     ACTION_CLOSE
                 )
                 val mClosePendingIntent: PendingIntent =
                     PendingIntent.getService(this, 0, mCloseIntent, PendingIntent.FLAG_MUTABLE)

                 // action resumes playback and actionPlay pauses it. isPlaying decides which one
                 // of the two is added.
                 val action =
                     NotificationCompat.Action(R.drawable.baseline_play_arrow_24, getString(R.string.play_now), mPlayPendingIntent)
                 val actionPlay =
                     NotificationCompat.Action(R.drawable.baseline_pause_24, getString(R.string.play_song), mPausePlayPendingIntent)
                 val actionPrevPlay =
                     NotificationCompat.Action(R.drawable.baseline_skip_previous_24, getString(R.string.name), mPrevPlayPendingIntent)
                 val actionNextPlay =
                     NotificationCompat.Action(R.drawable.baseline_skip_next_24, getString(R.string.name), mNextPlayPendingIntent)
                 val actionClose =
                     NotificationCompat.Action(R.drawable.baseline_close_24, getString(R.string.name), mClosePendingIntent)

                 // The compact view shows indices 0 to 2, which are previous, play or pause, and
                 // next in the order they are added below. Close appears only in the expanded
                 // view.
                 val style = MediaStyle()
                     .setShowActionsInCompactView(0, 1, 2)
                     .setMediaSession(MediaSessionCompat(this, MEDIA_PLAYER_SESSION).sessionToken)
                     .setShowCancelButton(true)
                     .setCancelButtonIntent(
                         MediaButtonReceiver.buildMediaButtonPendingIntent(
                             this,
                             PlaybackStateCompat.ACTION_STOP
                         )
                     )

                 notificationBuilder = NotificationCompat.Builder(this, CHANNEL_DEFAULT_IMPORTANCE)
                 // The title is empty when no story has been stored yet.
                 val title = MediaPlayerUtils.storyModal?.title ?: ""
                 notificationBuilder?.setContentTitle(title)
                 notificationBuilder?.setSmallIcon(R.drawable.ic_logo)
                 notificationBuilder?.setContentIntent(pendingIntent)
                 notificationBuilder?.setTicker(getText(R.string.music_player))
                 notificationBuilder?.addAction(actionPrevPlay)
                 if(isPlaying){
                     notificationBuilder?.addAction(actionPlay)

                 }
                 if(!isPlaying){
                     notificationBuilder?.addAction(action)
                 }
                 notificationBuilder?.addAction(actionNextPlay)
                 notificationBuilder?.addAction(actionClose)

                 // Low priority, no sound and alert-only-once keep repeated rebuilds from alerting
                 // the user again.
                 notificationBuilder?.priority = NotificationCompat.PRIORITY_LOW
                 notificationBuilder?.setStyle(style)
                 notificationBuilder?.setOngoing(true)
                 notificationBuilder?.setOnlyAlertOnce(true)
                 notificationBuilder?.setSound(null)

                 // Channels exist only from Android O onward. Calling this again with the same id
                 // does not create a second channel.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     val notificationChannel = NotificationChannel(
                         CHANNEL_DEFAULT_IMPORTANCE, getString(R.string.playback_notification), NotificationManager.IMPORTANCE_LOW
                     )

                     val notificationManager =
                         getSystemService(NotificationManager::class.java)
                     notificationManager?.createNotificationChannel(notificationChannel)
                 }

                 // Every rebuild uses the same id, so it replaces the previous notification rather
                 // than adding another one.
                 startForeground(ONGOING_NOTIFICATION_ID, notificationBuilder?.build())
             }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the notification by the same id that startForeground uses.
     */
    private fun removeNotificationManager(){
        try {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(ONGOING_NOTIFICATION_ID)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the session's player and the session, then the field's player through
     * releasePlayer. Exceptions are only logged, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            mediaSession?.apply {
                player.release()
                release()
                mediaSession = null
            }
            stopForeground(true)
            releasePlayer()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Gives in-process clients the service object and the player as it is at the moment of the
     * call. That player may be null, or it may be replaced by the next ACTION_PLAY.
     */
    inner class MediaPlayerBinder : Binder() {
        fun getPlayer(): ExoPlayer? {
            return player
        }

        fun getService(): MediaPlayerService {
            return this@MediaPlayerService
        }
    }


}
