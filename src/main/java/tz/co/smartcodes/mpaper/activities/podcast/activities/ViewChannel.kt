/*
 * Shows one podcast channel from a JSON-encoded ChannelModal passed in the launching intent: its
 * cover, title, a follow toggle, and ViewPager2 tabs for episodes and seasons built from that same
 * JSON. Following and unfollowing send requests through ApiInterface from a coroutine on the main
 * dispatcher, limited to 30 seconds, while a progress layout replaces the follow button until
 * hideSpinners restores it. A mini player bar mirrors playback held by MediaPlayerUtils and
 * MediaPlayerService: action broadcasts switch its play/pause icon and visibility, and once the
 * service is bound a handler loop polls the player to move the seek bar. onCreate registers the
 * receiver and binds the service, and onDestroy stops the handler loop, unbinds and unregisters.
 */
package tz.co.smartcodes.mpaper.activities.podcast.activities

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.ArrayList
import java.util.concurrent.TimeoutException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.podcast.fragments.EpisodeFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.SeasonFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.getStoryModal
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface

@Suppress("DEPRECATION")
class ViewChannel : AppCompatActivity() {
    lateinit var followButton : AppCompatButton
    lateinit var progressBar: ProgressBar
    lateinit var seekBar: SeekBar
    /**
     * Current follow state: it picks the button label and which request a click sends, and it
     * changes only when a response body is parsed.
     */
    var following = false
    /**
     * Delegates.notNull throws if this is read before onCreate assigns it; when no channel was
     * passed it is set to 0.
     */
    var channelId by Delegates.notNull<Int>()
        private set

    lateinit var dataService: ApiInterface
    /**
     * Stays empty when no token is stored, and is passed unchanged to both the follow and unfollow
     * calls.
     */
    var bearerToken = ""

    private lateinit var channelCoverUrl: String
    /**
     * Parsed from the "channel" extra in onCreate; it stays null when that extra is absent, and
     * the fields below then fall back to 0 or empty strings.
     */
    private var channelModal: ChannelModal? = null
    private var publisherName = ""

    private lateinit var  followProgressBar: LinearLayout
    private lateinit var coverPhoto: ImageView
    private lateinit var sduration: TextView
    private lateinit var scover: ImageView
    private lateinit var closePlayer: ImageView
    private lateinit var playBtn: ImageView
    private lateinit var storyTextView: TextView
    private lateinit var playerLayout: LinearLayout
    /**
     * Bound to the main looper, so the seek-bar polling runnable touches views on the UI thread;
     * onDestroy clears every callback posted here.
     */
    private var handler =  Handler(Looper.getMainLooper())

    /**
     * Set only in onServiceConnected; until then each polling pass ends without touching the seek
     * bar.
     */
    private var playerService: MediaPlayerService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_channel)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        coverPhoto  = findViewById(R.id.cover)
        val titleTextView: TextView = findViewById<TextView>(R.id.channel_title)
        val descTextView: TextView = findViewById<TextView>(R.id.channel_description)

        followButton = findViewById<AppCompatButton>(R.id.follow)
        storyTextView = findViewById<TextView>(R.id.story_title)
        sduration = findViewById<TextView>(R.id.duration)
        scover = findViewById<ImageView>(R.id.story_cover)
        closePlayer = findViewById<ImageView>(R.id.close_player)
        playBtn = findViewById<ImageView>(R.id.btnPause)
        seekBar = findViewById(R.id.seekBar)

        // init progress bar
        followProgressBar = findViewById<LinearLayout>(R.id.followProgressBar)

        playerLayout = findViewById<LinearLayout>(R.id.player_layout)

        // register broadcast
        val intentFilter = IntentFilter()
        // These action strings must match the ones the playback side broadcasts, and the
        // receiver's when block reacts to each of them by name.
        intentFilter.addAction("play_action")
        intentFilter.addAction("pause_action")
        intentFilter.addAction("resume_action")
        intentFilter.addAction("close_action")
        intentFilter.addAction("min_play_action")
        intentFilter.addAction("media_player_seek_update")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the not-exported flag is passed explicitly, so only this app's own
            // components can reach this receiver with these action broadcasts.
            registerReceiver(mediaBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mediaBroadcastReceiver, intentFilter)
        }

        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
        // serviceConnection, which then starts the seek-bar polling.
        bindService(Intent(this, MediaPlayerService::class.java), serviceConnection, BIND_AUTO_CREATE)

        // get preferences
        bearerToken = LocalStorageHelper.getUserToken(applicationContext) ?: ""

        // initiate data service
        dataService = ApiClient.dataService

        // get data from intent
        val getChannel: String? = intent.getStringExtra("channel")

        if (getChannel != null) {
            val channelModal = getGson().fromJson(getChannel, ChannelModal::class.java)
            this.channelModal = channelModal
        } else {
            // onBackPressed finishes the activity, but onCreate keeps running, so the fallbacks
            // below give channelId 0, an empty cover URL and an empty title.
            onBackPressed()
        }

        channelId = channelModal?.id ?: 0
        channelCoverUrl = channelModal?.coverLink ?: ""
        publisherName = channelModal?.channelName ?: ""

        titleTextView.text = publisherName
        descTextView.text = channelModal?.channelName ?: ""

        // The comparison with true maps a null following flag to false, so the button then offers
        // "follow".
        following = channelModal?.following == true
        followButton.text = getString(if (following)  R.string.following else  R.string.follow)

        ImageHelper.GlideImage(coverPhoto, channelCoverUrl, R.drawable.channel_placeholder, applicationContext)

        followButton.setOnClickListener {
            if (following) {
                unfollowChannel()
            } else {
                followChannel()
            }
        }

        // media player controls
        closePlayer.setOnClickListener {
            closeMediaPlayer()
        }

        // The icon helpers are named for the state being entered: pausing shows the play arrow
        // through updatePauseButtonUI, and resuming shows the pause icon through
        // updatePlayButtonUI.
        playBtn.setOnClickListener {
            if (MediaPlayerUtils.isPlaying()) {
                updatePauseButtonUI()
                MediaPlayerUtils.pausePlayback(this)
            } else {
                updatePlayButtonUI()
                MediaPlayerUtils.resumePlayback(this)
            }
        }

        // The mini player appears only when MediaPlayerUtils holds a stored mode and a story
        // exists; otherwise the bar stays hidden.
        if (MediaPlayerUtils.mediaPlayerMode() == null || getStoryModal() == null) {
            playerLayout.visibility = View.GONE
        } else {
            mediaPlayerMode()
        }


        // Tapping the cover or the title reopens the full player sheet for the current story and
        // keeps the mini bar visible.
        scover.setOnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }

        storyTextView.setOnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }

        // Handle user using seekbar on media player
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek playback; progress set by seekbarCurrentDuration
                // also fires this callback, and the fromUser check stops it from feeding back into
                // a seek.
                if (fromUser) {
                    MediaPlayerUtils.seekSlidePlayback(applicationContext, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        setupViewPager(viewPager, tabLayout)

        // Keep the selected tab in sync with the current page
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
    }

    /**
     * The order of the addFragment calls fixes the tab positions: 0 is episodes and 1 is seasons.
     * Each fragment gets the channel serialized back to JSON.
     */
    private fun setupViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
        val adapter = ViewPagerAdapter(this)
        adapter.addFragment(EpisodeFragment.newInstance(getGson().toJson(channelModal)), getString(R.string.episodes))
        adapter.addFragment(SeasonFragment.newInstance(getGson().toJson(channelModal)), getString(R.string.seasons))

        viewPager.adapter = adapter

        // The mediator names each tab from the adapter's title list, so the titles must be added
        // in the same order as the fragments.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = adapter.getPageTitle(position) }.attach()
    }

    /**
     * Hides the follow button behind the progress layout, then sends the follow request. A parsed
     * body with status 200 sets following to true; any other parsed body sets it false. Every exit
     * path ends up calling hideSpinners, either directly or through showToast.
     */
    private fun followChannel() {
        try {
            followProgressBar.visibility =  View.VISIBLE
            followButton.visibility = View.GONE

            CoroutineScope(Dispatchers.Main).launch {
                val onSuccess = { data: ResponseBody ->
                    val channelFollow: JSONObject? = Helper.toPrettyJson(data)
                    if (channelFollow != null && channelFollow.optInt("status") == 200) {
                        following = true
                    } else {
                        following = false
                    }

                    followButton.text = getString(if (following) R.string.following else  R.string.follow)

                    hideSpinners()
                }

                val context = applicationContext
                try {
                    // Without a connection this shows a toast and restores the button, but the
                    // request below is still attempted.
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        showToast("Network error check your internet connection", 1)
                    }

                    // Caps the request at 30000 ms; running past that throws out of the block and
                    // lands in the catch clauses below.
                    val response = withTimeout(30000L) {
                        dataService.followChannel(bearerToken, channelId)
                    }

                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            withContext(Dispatchers.Main) {
                                onSuccess(responseBody)
                            }
                        } else {
                            // A successful response with no body is reported as an invalid
                            // request, and showToast also restores the follow button.
                            showToast(context.getString(R.string.invalid_request), 1)
                        }
                    } else {
                        val errorJson: JSONObject? = response.errorBody()?.let { Helper.toPrettyJson(it) }
                        if (errorJson == null) {
                            // When the error body cannot be parsed, the normal body is tried
                            // instead. On a non-successful response it is usually null, so the
                            // spinners are hidden instead.
                            response.body()?.let { onSuccess(it) } ?: hideSpinners()
                        } else {
                            // The server's "message" field is preferred as the text shown to the
                            // user.
                            val errorMessage = errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                if (errorMessage != null) showToast(errorMessage, 1)
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    withContext(Dispatchers.Main) {
                        showToast("Request is taking to long to complete", 1)
                    }
                } catch (e: Exception) {
                    // For a Retrofit HttpException, message() gives the HTTP status message; any
                    // other exception shows its own message text.
                    val errorMessage = if (e is HttpException) e.message() else e.message.toString()
                    withContext(Dispatchers.Main) {
                        if (errorMessage != null) showToast(errorMessage, 1)
                    }
                }
            }
        } catch (e: Exception) {
            // This outer catch covers only the view changes and the launch itself; failures inside
            // the coroutine are handled by the inner catch clauses.
            this.showToast(getString(R.string.something_wrong), 1)
        }
    }


    /**
     * Works the same way as followChannel but calls unfollowChannel. Here success requires a
     * "status" key whose value equals the integer 200, which sets following to false; any other
     * parsed body keeps following true.
     */
    private fun unfollowChannel() {
        try {
            followProgressBar.visibility =  View.VISIBLE
            followButton.visibility = View.GONE

            CoroutineScope(Dispatchers.Main).launch {
                val onSuccess = { data: ResponseBody ->
                    val channelUnFollow: JSONObject? = Helper.toPrettyJson(data)
                    if (channelUnFollow != null && channelUnFollow.has("status") && channelUnFollow.get("status") == 200) {
                        following = false
                    } else {
                        following = true
                    }

                    followButton.text = getString(if (following) R.string.following else  R.string.follow)

                    hideSpinners()
                }

                val context = applicationContext
                try {
                    if (NetworkHelper.getConnectedNetworkType(context) == null) {
                        showToast("Network error check your internet connection", 1)
                    }

                    val response = withTimeout(30000L) {
                        dataService.unfollowChannel(bearerToken, channelId)
                    }

                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            withContext(Dispatchers.Main) {
                                onSuccess(responseBody)
                            }
                        } else {
                            showToast(context.getString(R.string.invalid_request), 1)
                        }
                    } else {
                        val errorJson: JSONObject? = response.errorBody()?.let { Helper.toPrettyJson(it) }
                        if (errorJson == null) {
                            response.body()?.let { onSuccess(it) } ?: hideSpinners()
                        } else {
                            val errorMessage = errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                if (errorMessage != null) showToast(errorMessage, 1)
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    withContext(Dispatchers.Main) {
                        showToast("Request is taking to long to complete", 1)
                    }
                } catch (e: Exception) {
                    val errorMessage = if (e is HttpException) e.message() else e.message.toString()
                    withContext(Dispatchers.Main) {
                        if (errorMessage != null) showToast(errorMessage, 1)
                    }
                }
            }
        } catch (e: Exception) {
            this.showToast(getString(R.string.something_wrong), 1)
        }
    }

    /**
     * Restores the follow button before showing the toast, so each error path that reports a
     * message also ends the loading state. runOnUiThread allows this to be called from any thread.
     */
    fun showToast(message: String, statusCode: Int) {
        hideSpinners()
        runOnUiThread{
            ToastHelper.showToast(this, message, statusCode)
        }
    }

    /**
     * Reverses the swap made when a follow request starts, posting to the UI thread so coroutine
     * callbacks can call it.
     */
    fun hideSpinners() {
        runOnUiThread{
            followProgressBar.visibility =  View.GONE
            followButton.visibility = View.VISIBLE
        }
    }

    /**
     * Holds fragment instances created up front in two lists kept aligned by addFragment;
     * createFragment returns the stored instance for a position instead of building a new one.
     */
    class ViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        private val fragmentList = ArrayList<Fragment>()
        private val fragmentTitleList = ArrayList<String>()

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            fragmentTitleList.add(title)
        }

        fun getPageTitle(position: Int): CharSequence {
            return fragmentTitleList[position]
        }
    }

    /**
     * Dispatched on the main thread, because it is registered without a handler, so the view
     * updates below run directly.
     */
    private  val mediaBroadcastReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action

            when (action) {
                "play_action" -> {
                    updatePlayButtonUI()
                }
                "pause_action" -> {
                    updatePauseButtonUI()
                }
                "resume_action" -> {
                    updatePlayButtonUI()
                }
                "min_play_action" -> {
                    activateMinPlayer()
                }
                "close_action" -> {
                    closeMediaPlayer()
                }
                "next_play_action" -> {
                    nextMediaPlayer()
                }
                "media_player_seek_update" -> {
                    // The position arrives as a Long extra that defaults to 0, and it is narrowed
                    // to Int because the seek bar takes Int progress.
                    val currentPosition = intent?.getLongExtra("current_position", 0)
                    seekbarCurrentDuration(currentPosition?.toInt() ?: 0)
                }
            }
        }
    }

    /**
     * Shows the mini player for the story that getStoryModal returns and starts seek-bar polling.
     * A stored mode of "true" resumes playback and shows the pause icon; any other value pauses
     * and shows the play arrow.
     */
    private fun mediaPlayerMode() {
        playerLayout.visibility = View.VISIBLE
        storyTextView.text = getStoryModal()?.title
        ImageHelper.GlideImage(scover, getStoryModal()?.channelModal?.coverLink, R.drawable.channel_placeholder, applicationContext)

        seekbarLiveUpdateDuration()

        if (MediaPlayerUtils.mediaPlayerMode() == "true") {
            updatePlayButtonUI()
            MediaPlayerUtils.resumePlayback(this)
        } else {
            updatePauseButtonUI()
            MediaPlayerUtils.pausePlayback(this)
        }
    }

    /**
     * Hands the current story to a new player sheet as JSON under the "story" argument, which
     * MediaPlayerFragment is expected to read.
     */
    private fun reopenBottomSheetDialog() {
        val bottomSheetDialogFragment = MediaPlayerFragment()
        val args = Bundle()
        args.putString("story", getGson().toJson(getStoryModal()))
        bottomSheetDialogFragment.arguments = args

        bottomSheetDialogFragment.show(supportFragmentManager, getString(R.string.music_player))
    }

    /**
     * Runs on a "min_play_action" broadcast and refreshes the mini bar from the stored playback
     * state.
     */
    private fun activateMinPlayer() {
        playerLayout.visibility = View.VISIBLE
        mediaPlayerMode()
    }

    /**
     * Stops playback through MediaPlayerUtils only when a mode is stored; the bar is hidden in
     * both branches, and any exception is ignored so the screen is left as it is.
     */
    private fun closeMediaPlayer() {
        try {
            if (MediaPlayerUtils.mediaPlayerMode() != null) {
                playerLayout.visibility = View.GONE
                MediaPlayerUtils.closePlayback(this)
            } else if(MediaPlayerUtils.mediaPlayerMode() == null){
                playerLayout.visibility = View.GONE
            }
        }   catch (e: Exception) {

        }
    }

    /**
     * Only makes the mini bar visible; its title and cover are left unchanged.
     */
    private fun nextMediaPlayer() {
        playerLayout.visibility = View.VISIBLE
    }


    /**
     * Shows the play arrow, meaning playback is paused and a tap will resume it.
     */
    private fun updatePauseButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_play_arrow_24)
    }


    /**
     * Shows the pause icon, meaning playback is running and a tap will pause it.
     */
    private fun updatePlayButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_pause_24)
    }

    private  val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the bound service returns MediaPlayerService.MediaPlayerBinder; any
            // other binder type would throw here.
            val binder = service as MediaPlayerService.MediaPlayerBinder
            playerService = binder.getService()

            seekbarLiveUpdateDuration()
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * Posts a runnable that sets the seek bar's max to the player's duration and its progress to
     * the current position, then posts itself again after MediaPlayerUtils.DURATION_UPDATE. The
     * loop stops as soon as the service or its player is null, and only a new call to this method
     * starts it again.
     */
    private  fun seekbarLiveUpdateDuration() {
        try {
            handler.post(object : Runnable {
                override fun run() {
                    if (playerService != null) {
                        val player = playerService!!.player

                        if (player != null) {
                            // For example a duration of 180000 with a position of 60000 puts the
                            // thumb one third along the bar; a null duration gives max 0.
                            val totalDuration: Int = playerService!!.player?.duration?.toInt() ?: 0
                            seekBar.max = totalDuration

                            // update player duration seekbar
                            seekbarCurrentDuration(playerService!!.player?.currentPosition?.toInt() ?: 0)
                            handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE)
                        }
                    }

                }
            })
        } catch (err: Exception) {}

    }

    /**
     * Called by the polling loop and by "media_player_seek_update" broadcasts; it does not seek,
     * because the listener ignores changes not made by the user.
     */
    fun seekbarCurrentDuration(positionDuration: Int) {
        seekBar.progress = positionDuration
    }

    /**
     * Removing every handler callback ends the polling loop before the service is unbound, and the
     * unbind and unregister calls undo the ones made in onCreate. If one step throws, the steps
     * after it are skipped and the exception is only printed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            handler.removeCallbacksAndMessages(null)

            unbindService(serviceConnection)
            unregisterReceiver(mediaBroadcastReceiver)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
