/*
 * Shows the stories of one podcast season as a paged list, with a mini player bar for the story
 * that MediaPlayerUtils currently holds. onCreate reads the season and channel JSON from intent
 * extras and asks PodcastViewModel for page 1. The observer appends each page it gets to
 * `stories`, which feeds the adapter and is also where item clicks look up their story. Scrolling
 * to the end asks for the next page while no request is in flight and hasNext is set. Playback
 * state arrives through local broadcasts and a bound MediaPlayerService, which a main-looper
 * handler polls to move the seek bar; onDestroy stops the polling, unbinds and unregisters.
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.server.AppConstant

class Seasons : AppCompatActivity() {
    /**
     * Created lazily on first use; ViewModelProvider hands back the same PodcastViewModel instance
     * for this activity's store on later calls.
     */
    private val viewModel: PodcastViewModel by lazy {
        ViewModelProvider(this).get(PodcastViewModel::class.java)
    }

    lateinit var seekBar: SeekBar

    var userModal: UserModel? = null
    private lateinit var sduration: TextView
    private lateinit var scover: ImageView
    private lateinit var closePlayer: ImageView
    private lateinit var playBtn: ImageView
    /**
     * Stays null until onServiceConnected sets it; the seek bar polling loop checks it before
     * reading the player.
     */
    private var playerService: MediaPlayerService? = null
    private lateinit var playerLayout: LinearLayout
    private lateinit var storyList: RecyclerView
    private lateinit var coverPhoto: ImageView
    private lateinit var channelTitle: TextView
    private lateinit var channelDescription: TextView
    private lateinit var episodesContent: TextView
    private lateinit var loadingMore: ProgressBar
    private lateinit var storyText: TextView
    private lateinit var seasonLoader: LinearLayout
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var noDataText: TextView

    /**
     * Paging state copied from each page response; the scroll listener needs hasNext true and
     * totalPage no smaller than page before it asks for more.
     */
    var totalPage = 0
    var hasPrevious = false
    var hasNext = false
    var seasonModal: SeasonModal? = null
    var channelModal: ChannelModal? = null
    /**
     * Starts empty and gets its list through getStories only once a page leaves `stories`
     * non-empty.
     */
    private val storiesAdapter = AllStoriesAdapter(arrayListOf())
    var following = false
    /**
     * Tied to the main looper so the polling runnable can touch seekBar directly; onDestroy
     * removes every callback and message it holds.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Receives playback actions broadcast by the media player
    private val mediaBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The button shows the next possible action, so "play" and "resume" switch it to the
            // pause icon and "pause" and "close" switch it to the play icon.
            when (intent?.action) {
                "play_action" -> {
                    updatePlayButtonUI()
                }

                "pause_action" -> {
                    updatePauseButtonUI()
                }

                "resume_action" -> {
                    updatePlayButtonUI()
                }

                "close_action" -> {
                    updatePauseButtonUI()
                }

                "min_play_action" -> {
                    activateMinPlayer()
                }

                "next_play_action" -> {
                    nextMediaPlayer()
                }

                "media_player_seek_update" -> {
                    // The position arrives as a Long and is narrowed to Int for SeekBar.progress;
                    // a missing extra gives 0.
                    val currentPosition = intent.getLongExtra("current_position", 0L)
                    seekbarCurrentDuration(currentPosition.toInt())
                }
            }
        }
    }

    /**
     * Holds the sheet last opened from a list click; reopenBottomSheetDialog builds a separate
     * instance and does not use this field.
     */
    private lateinit var bottomSheetFragment: MediaPlayerFragment

    /**
     * The story travels to the fragment as a JSON string in its arguments; isCancelable false
     * keeps back presses and outside touches from dismissing the sheet.
     */
    private fun showBottomSheetDialog(story: StoryModal) {
        bottomSheetFragment = MediaPlayerFragment()
        val args = Bundle()
        args.putString("story", getGson().toJson(story))
        bottomSheetFragment.arguments = args
        bottomSheetFragment.isCancelable = false
        bottomSheetFragment.show(supportFragmentManager, AppConstant.MEDIA_PLAYER_SERVICE)
    }

    /**
     * Builds the sheet from the story MediaPlayerUtils holds, not from the list, so it works even
     * when that story belongs to another season; this instance stays cancelable.
     */
    private fun reopenBottomSheetDialog() {
        val fragment = MediaPlayerFragment()
        val args = Bundle()
        args.putString("story", getGson().toJson(MediaPlayerUtils.storyModal))
        fragment.arguments = args
        fragment.show(supportFragmentManager, getString(R.string.music_player))
    }

    /**
     * Throws if MediaPlayerUtils.storyModal is null because of the `!!`. A mode of "true" counts
     * as playing, so the icon switches and playback resumes; any other value, null included,
     * pauses.
     */
    private fun mediaPlayerMode() {
        playerLayout.visibility = View.VISIBLE
        storyText.text = MediaPlayerUtils.storyModal!!.title
        val cover: String? = MediaPlayerUtils.storyModal?.channelModal?.coverLink
        ImageHelper.GlideImage(
            scover,
            cover,
            R.drawable.channel_placeholder,
            applicationContext
        )
        seekbarLiveUpdateDuration()
        if (MediaPlayerUtils.mediaPlayerMode() == "true") {
            updatePlayButtonUI()
            MediaPlayerUtils.resumePlayback(this@Seasons)
        } else {
            updatePauseButtonUI()
            MediaPlayerUtils.pausePlayback(this@Seasons)
        }
    }

    private fun activateMinPlayer() {
        playerLayout.visibility = View.VISIBLE
        mediaPlayerMode()
    }

    private fun nextMediaPlayer() {
        playerLayout.visibility = View.VISIBLE
    }

    /**
     * A non-null mode hides the bar and closes playback; a null mode only hides the bar. Any
     * exception is swallowed, so a failed close leaves the screen as it was.
     */
    private fun closeMediaPlayer() {
        try {
            val action = MediaPlayerUtils.mediaPlayerMode()
            if (action != null) {
                playerLayout.visibility = View.GONE
                MediaPlayerUtils.closePlayback(this@Seasons)
            } else {
                if (MediaPlayerUtils.mediaPlayerMode() == null) {
                    playerLayout.visibility = View.GONE
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Starts at 1 to match the first request in onCreate and is raised by one just before each
     * further request.
     */
    var page = 1
    var category = 1
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    /**
     * Updated only on upward scrolls: true once the first visible item is index 0.
     */
    var isScrolledToTop = true
    /**
     * Holds every page loaded so far, in adapter order; item clicks index into it by adapter
     * position, so the two lists must not drift apart.
     */
    var stories: MutableList<StoryModal> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_season)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        userModal = LocalStorageHelper.getLocalUser(this)
        // Both extras are required. If either is missing, onBackPressed is called, but the rest of
        // onCreate still runs with null models.
        val seasonInput = intent?.getStringExtra("season")
        val channelInput = intent?.getStringExtra("channel")
        if (seasonInput != null && channelInput != null) {
            this.seasonModal = getGson().fromJson<SeasonModal>(
                seasonInput,
                SeasonModal::class.java
            )
            this.channelModal = getGson().fromJson<ChannelModal>(
                channelInput,
                ChannelModal::class.java
            )
            // Ids that are null fall back to 0, and the season id is converted with toInt() before
            // the request.
            viewModel.findSeasonStories(
                channelModal?.id ?: 0,
                seasonModal?.id?.toInt() ?: 0,
                page
            )
        } else onBackPressed()

        storyList = findViewById(R.id.story_list)
        coverPhoto = findViewById(R.id.cover)
        channelTitle = findViewById(R.id.channel_title)
        channelDescription = findViewById(R.id.channel_description)
        storyText = findViewById(R.id.story_title)
        sduration = findViewById(R.id.duration)
        scover = findViewById(R.id.story_cover)
        closePlayer = findViewById(R.id.close_player)
        playBtn = findViewById(R.id.btnPause)
        seekBar = findViewById(R.id.seekBar)
        playerLayout = findViewById(R.id.player_layout)
        episodesContent = findViewById(R.id.episodes_content)
        loadingMore = findViewById(R.id.loading_more)
        seasonLoader = findViewById(R.id.season_loader)
        noDataText = findViewById(R.id.noDataTextId)
        notFoundLayout = findViewById(R.id.not_found_layout)
        notFoundLayout.visibility = View.GONE

        channelTitle.text = channelModal?.channelName
        channelDescription.text = seasonModal?.title.toString()
        // For example, a season with 12 episodes shows "12" followed by a space and the localized
        // episodes string.
        episodesContent.text = "${seasonModal?.numberOfEpisodes} ${getString(R.string.episodes)}"
        Glide
            .with(this)
            .asBitmap()
            .placeholder(R.drawable.promo_skeleton)
            .centerCrop()
            .load(seasonModal?.seasonCover)
            .error(R.drawable.promo_skeleton)
            .into(coverPhoto)

        // Only these six action strings reach mediaBroadcastReceiver; any other action sent is not
        // delivered to it.
        val audioBroadcast = IntentFilter().apply {
            addAction("play_action")
            addAction("pause_action")
            addAction("resume_action")
            addAction("close_action")
            addAction("min_play_action")
            addAction("media_player_seek_update")
        }

        // The not-exported flag limits this receiver to broadcasts from this app's own
        // components on newer Android versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(
                mediaBroadcastReceiver,
                audioBroadcast,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(mediaBroadcastReceiver, audioBroadcast)
        }

        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later,
        // asynchronously, in serviceConnection.
        Intent(this, MediaPlayerService::class.java).also { intent ->
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }

        val mLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        storyList.layoutManager = mLayoutManager
        storyList.adapter = storiesAdapter
        storyList.addOnItemTouchListener(
            RecyclerItemClickListener(this, storyList, object :
                RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position comes straight from the RecyclerView, which works because
                    // `stories` is the list the adapter last received.
                    showBottomSheetDialog(stories[position])
                }

                override fun onItemLongClick(view: View?, position: Int) {
                }
            })
        )

        storyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                // Scroll Down
                if (dy > 0) {
                    if (isLoading) return
                    // Example: with 10 items loaded, the first visible at index 4 and 6 on screen,
                    // 10 <= 4 + 6 holds, so page goes from 1 to 2 and page 2 is requested.
                    // isLoading then blocks repeats until the observer or the error observer
                    // clears it.
                    if (totalItemCount <= (firstVisibleItem + visibleItemCount) && totalPage >= page && hasNext) {
                        page++
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        viewModel.findSeasonStories(channelModal?.id ?: 0, seasonModal?.id?.toInt() ?: 0, page)
                    }
                }
                // Scroll Up
                else if (dy < 0) {
                    isScrolledToTop = firstVisibleItem == 0
                }
            }
        })

        closePlayer.setOnClickListener {
            closeMediaPlayer()
        }

        // Decides from the live player state in MediaPlayerUtils rather than from the icon, so a
        // stale icon cannot invert the action.
        playBtn.setOnClickListener {
            if (MediaPlayerUtils.isPlaying()) {
                updatePauseButtonUI()
                MediaPlayerUtils.pausePlayback(this@Seasons)
            } else {
                updatePlayButtonUI()
                MediaPlayerUtils.resumePlayback(this@Seasons)
            }
        }

        // The bar comes back only when an earlier playback left both a mode and a story in
        // MediaPlayerUtils, for example when returning to this screen mid-episode.
        if (MediaPlayerUtils.mediaPlayerMode() != null && MediaPlayerUtils.storyModal != null) {
            mediaPlayerMode()
        } else {
            playerLayout.visibility = View.GONE
        }

        scover.setOnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }
        storyText.setOnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Only drags by the user seek. Progress set by seekbarCurrentDuration reports
                    // fromUser false, so polling never feeds back into a seek.
                    MediaPlayerUtils.seekSlidePlayback(applicationContext, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        observeViewModel()
    }

    private fun observeViewModel() {
        // The first page replaces the empty list and later pages are appended to it, so the
        // adapter gets the same growing list each time. A null response leaves everything
        // untouched but still clears isLoading.
        viewModel.seasonStories.observe(this) { whatsNew ->
            isLoading = false
            whatsNew?.let {
                stories = if (stories.isNotEmpty()) {
                    stories.addAll(it.data.toMutableList())
                    stories
                } else it.data.toMutableList()
                // Missing paging fields become 0 and false, and a false hasNext stops the scroll
                // listener from asking for more.
                totalPage = it.totalPages ?: 0
                hasPrevious = it.hasPrevious ?: false
                hasNext = it.hasNext ?: false
                loadingMore.visibility = View.GONE
                storyList.visibility = View.VISIBLE
                seasonLoader.visibility = View.GONE
                // An empty first page shows the not-found layout; a later empty page leaves the
                // list as it was.
                if (stories.isNotEmpty()) {
                    storiesAdapter.getStories(stories)
                }else{
                    notFoundLayout.visibility = View.VISIBLE
                }
            }
        }
        // This observer is registered once, so each load error is shown a single time.
        viewModel.viewModelLoadError.observe(this) { loadError ->
            if (!loadError.isNullOrEmpty()) {
                isLoading = false
                ToastHelper.showToast(this, loadError, Toast.LENGTH_LONG)
            }
        }
    }

    /**
     * Handler callbacks are removed first so the polling runnable cannot touch seekBar after this
     * point. An exception from unbinding or unregistering is printed rather than thrown.
     */
    override fun onDestroy() {
        try {
            handler.removeCallbacksAndMessages(null)
            super.onDestroy()
            // Unbind the service from the activity
            unbindService(serviceConnection)
            // Unregister broadcast receiver
            unregisterReceiver(mediaBroadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ServiceConnection to handle binding with MediaPlayerService
    private val serviceConnection = object : ServiceConnection {
        // The cast expects MediaPlayerService to return a MediaPlayerBinder. Once the service is
        // held, seek bar polling starts so the bar follows a track that is already playing.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as MediaPlayerService.MediaPlayerBinder
            playerService = binder.getService()
            seekbarLiveUpdateDuration()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private fun updatePlayButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_pause_24)
    }

    private fun updatePauseButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_play_arrow_24)
    }

    /**
     * Posts a runnable that sets seekBar.max to the player's duration and progress to its current
     * position, then reposts itself after MediaPlayerUtils.DURATION_UPDATE. It stops rescheduling
     * once the service or its duration is null.
     */
    private fun seekbarLiveUpdateDuration() {
        try {
            handler.post(object : Runnable {
                override fun run() {
                    if (playerService != null) {
                        if (playerService?.player?.duration?.toInt() != null) {
                            seekBar.max = playerService?.player?.duration?.toInt()!!
                            val currentPosition = playerService?.player?.currentPosition?.toInt()
                            seekbarCurrentDuration(currentPosition!!)
                            handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE)
                        }
                    }
                }
            })
        } catch (e: Exception) {

        }
    }

    /**
     * Shared by the polling loop and the seek-update broadcast; SeekBar clamps any value outside
     * 0..max.
     */
    fun seekbarCurrentDuration(positionDuration: Int) {
        seekBar.progress = positionDuration
    }
}
