/*
 * Shows a paged list of stories, optionally limited to one genre, with a mini player bar that
 * follows a bound MediaPlayerService. onCreate asks PodcastViewModel for page 1, and the scroll
 * listener asks for each later page. observeViewModel adds each response to stories and passes the
 * genre-filtered result to the adapter. Playback state reaches the screen in two ways: broadcasts
 * for the registered actions swap the play/pause icon and move the seek bar, and a main-looper
 * loop reads the bound service's player for its duration and position. Tapping a story, the cover
 * or the title opens MediaPlayerFragment with a story passed as JSON.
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
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.storyModal
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.activities.search.activities.Search
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * Reads two intent extras: "name" is the toolbar title and appears in the empty-genre message, and
 * an optional "id" turns on genre filtering in filterStories.
 */
class Stories : AppCompatActivity() {
    private lateinit var storyList: RecyclerView
    private lateinit var storyTextView: TextView
    private lateinit var channelSkeletonScreen: LinearLayout
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var playerLayout: LinearLayout
    private lateinit var closePlayer: ImageView
    private lateinit var playBtn: ImageView
    private lateinit var emptyImage: ImageView
    private lateinit var searchIcon: ImageView
    /**
     * The polling loop sets its max to the player's duration. Its progress is set from the same
     * player's position, either by that loop or by seek broadcasts.
     */
    lateinit var seekBar: SeekBar
    private lateinit var storyCover: ImageView
    private var userModal: UserModel? = null
    private val viewModel: PodcastViewModel by lazy {
        ViewModelProvider(this)[PodcastViewModel::class.java]
    }

    /**
     * Starts empty. After each page response it gets the filtered view of stories, never the raw
     * accumulated list.
     */
    private val storiesAdapter = AllStoriesAdapter(arrayListOf())
    private var playerService: MediaPlayerService? = null
    /**
     * Bound to the main looper so the polling Runnable runs on the UI thread and can update the
     * seek bar directly.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * totalPage, hasNext and hasPrevious are overwritten by every page response. The scroll
     * listener reads only totalPage and hasNext.
     */
    var totalPage = 0
    var hasNext = false
    var hasPrevious = false
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    /**
     * Page numbers start at 1. The page is incremented before each request, so the observer sees a
     * value above 1 for every page after the first.
     */
    var page: Int = 1
    var category: Int = 1
    var isScrolledToTop = true
    /**
     * Holds every loaded page in order and is never filtered itself. Filtering happens on each
     * pass to the adapter.
     */
    var stories: MutableList<StoryModal> = mutableListOf()
    /**
     * Assigned a new fragment on every list tap, so it always refers to the most recently opened
     * player sheet.
     */
    lateinit var bottomSheetFragment: MediaPlayerFragment
    private lateinit var sduration: TextView
    private lateinit var loadingMore: ProgressBar

    private val mediaBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The icon helpers are named after the state they leave behind. updatePlayButtonUI
            // shows the pause icon, for while audio plays. updatePauseButtonUI shows the play
            // arrow.
            when (intent?.action) {
                "play_action" -> {
                    updatePlayButtonUI()
                }

                "pause_action" -> updatePauseButtonUI()
                "resume_action" -> updatePlayButtonUI()
                "media_player_seek_update" -> {
                    // The position arrives as a Long, 0 if the extra is missing. It is narrowed to
                    // Int because SeekBar progress is an Int.
                    val positionDuration = intent.getLongExtra(
                        "current_position",
                        0
                    )
                    seekbarCurrentDuration(positionDuration.toInt())
                }

                "close_action" -> updatePauseButtonUI()
                "min_play_action" -> activateMinPlayer()
                "next_play_action" -> nextMediaPlayer()
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // This cast only holds for the binder returned by MediaPlayerService, which is the
            // only service this connection is bound to.
            val binder = service as MediaPlayerService.MediaPlayerBinder
            playerService = binder.getService()
            // Binding completes asynchronously. Any loop started earlier, for example from
            // mediaPlayerMode in onCreate, ends as soon as it finds playerService null, so polling
            // is restarted here once the service exists.
            seekbarLiveUpdateDuration()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_title = findViewById<TextView>(R.id.toolbar_title)
        toolbar_title.text = intent.getStringExtra("name")
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val context = this@Stories
        storyList = findViewById(R.id.channel_list)
        storyTextView = findViewById(R.id.story_title)
        sduration = findViewById(R.id.duration)
        storyCover = findViewById(R.id.story_cover)
        closePlayer = findViewById(R.id.close_player)
        playBtn = findViewById(R.id.btnPause)
        seekBar = findViewById(R.id.seekBar)
        playerLayout = findViewById(R.id.player_layout)
        loadingMore = findViewById(R.id.loading_more)
        userModal = LocalStorageHelper.getLocalUser(context)
        // Requests the first page. The result is handled by the observer that observeViewModel
        // registers at the end of onCreate.
        viewModel.fetchAllStories(userModal?.country, page)
        searchIcon = findViewById(R.id.search_icon)
        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(
                context,
                "stories_search"
            )
            context.startActivity(
                Intent(
                    context,
                    Search::class.java
                )
            )
        }
        searchIcon.visibility = View.VISIBLE;
        noDataText = findViewById(R.id.noDataTextId)
        emptyImage = findViewById(R.id.emptyImageId)
        notFoundLayout = findViewById(R.id.not_found_layout)
        notFoundLayout.visibility = View.GONE
        // Register the media broadcast receiver with appropriate flags
        val intentFilter = IntentFilter().apply {
            addAction("play_action")
            addAction("pause_action")
            addAction("resume_action")
            addAction("close_action")
            addAction("min_play_action")
            addAction("media_player_seek_update")
        }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app's own components.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(
                mediaBroadcastReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(mediaBroadcastReceiver, intentFilter)
        }
        bindService(
            Intent(context, MediaPlayerService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        val mLayoutManager: LinearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        storyList.setLayoutManager(mLayoutManager)
        storyList.setAdapter(storiesAdapter)
        val onItemClickListener: RecyclerItemClickListener.OnItemClickListener =
            object :
                RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position indexes the adapter's list, which is the filtered one when a
                    // genre filter is active.
                    val selectedStory: StoryModal = storiesAdapter.data[position]
                    showBottomSheetDialog(selectedStory)
                }

                override fun onItemLongClick(view: View?, position: Int) {
                }
        }
        storyList.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                storyList,
                onItemClickListener
            )
        )
        storyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast relies on the LinearLayoutManager set on this list below.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val visibleItemCount = layoutManager.childCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (dy > 0) {
                    // Loads the next page only when scrolling down and the last item is in view.
                    // Example: 20 items, 6 visible, first visible at 14, so 20 <= 6 + 14. With
                    // totalPage 3, page 1 and hasNext true, page becomes 2. isLoading blocks
                    // further requests until a response or an error arrives.
                    if (!isLoading && totalItemCount <= (visibleItemCount + firstVisibleItem) && totalPage >= page && hasNext) {
                        page++
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        viewModel.fetchAllStories(userModal?.country, page)
                    }
                } else if (dy < 0) {
                    // Tracked only on upward scrolls. It is true when the first visible row is
                    // position 0.
                    isScrolledToTop = firstVisibleItem == 0
                }
            }
        })
        channelSkeletonScreen = findViewById(R.id.channel_loader)
        closePlayer.setOnClickListener {
            closeMediaPlayer()
        }
        storyCover.setOnClickListener {
            reopenBottomSheetDialog()
        }
        storyTextView.setOnClickListener {
            reopenBottomSheetDialog()
        }
        // storyModal is the story value held in the fragments package. When nothing is playing,
        // the icon is switched to pause and that story, if there is one, is started.
        if (!MediaPlayerUtils.isPlaying()) {
            updatePlayButtonUI()
            val story = storyModal
            if (story != null) {
                MediaPlayerUtils.startPlayback(context, story)
            }
        }
        playBtn.setOnClickListener {
            if (MediaPlayerUtils.isPlaying()) {
                updatePauseButtonUI()
                MediaPlayerUtils.pausePlayback(this@Stories)
            } else {
                updatePlayButtonUI()
                MediaPlayerUtils.resumePlayback(this@Stories)
            }
        }
        // The mini bar is shown only when the player utilities report a mode and a story is set.
        // Otherwise it stays hidden.
        if (MediaPlayerUtils.mediaPlayerMode() != null && storyModal != null) {
            mediaPlayerMode()
        }
        else playerLayout.visibility = View.GONE
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only drags by the user seek the player. Progress set by the polling loop or by
                // broadcasts has fromUser false, so it does not feed back into a seek.
                if (fromUser) MediaPlayerUtils.seekSlidePlayback(applicationContext, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        observeViewModel()
    }
    /**
     * Fills the mini bar from storyModal and restarts polling. It then matches the player to the
     * saved mode: exactly "true" resumes, and any other value pauses. The icon is set to match in
     * each case.
     */
    private fun mediaPlayerMode() {
        playerLayout.visibility = View.VISIBLE
        storyTextView.text = storyModal?.title
        ImageHelper.GlideImage(storyCover, storyModal?.channelModal?.coverLink, R.drawable.channel_placeholder, applicationContext)
        seekbarLiveUpdateDuration()
        if (MediaPlayerUtils.mediaPlayerMode() == "true") {
            updatePlayButtonUI()
            MediaPlayerUtils.resumePlayback(this@Stories)
        } else {
            updatePauseButtonUI()
            MediaPlayerUtils.pausePlayback(this@Stories)
        }
    }
    private fun showBottomSheetDialog(story: StoryModal) {
        bottomSheetFragment = MediaPlayerFragment()
        val bundle = Bundle()
        bundle.putString("story", gson.toJson(story))
        bottomSheetFragment.setArguments(bundle)
        bottomSheetFragment.setCancelable(false)
        // The sheet cannot be dismissed by tapping outside it or pressing back. It is shown under
        // the AppConstant.MEDIA_PLAYER_SERVICE tag.
        bottomSheetFragment.show(supportFragmentManager, AppConstant.MEDIA_PLAYER_SERVICE)
    }

    /**
     * Opens the sheet for the current storyModal rather than for a list item. The sheet keeps the
     * default cancelable setting and uses the music_player string as its tag.
     */
    private fun reopenBottomSheetDialog() {
        val mediaPlayerMode = MediaPlayerFragment()
        val bundle = Bundle()
        bundle.putString("story", gson.toJson(storyModal))
        mediaPlayerMode.setArguments(bundle)
        mediaPlayerMode.show(
            supportFragmentManager,
            getString(R.string.music_player)
        )
    }

    private fun observeViewModel() {
        viewModel.stories.observe(this, {
            // Cleared before the null check, so even a null response lets the scroll listener
            // request again.
            isLoading = false
            it?.let {
                // A non-empty page, or any later page, is appended to the accumulated list. Only an
                // empty first page replaces it with an empty one.
                stories = if (it.data.isNotEmpty() || page > 1) {
                    stories.addAll(it.data)
                    stories
                } else it.data.toMutableList()
                // Missing paging fields fall back to 0 pages and no next/previous page, which
                // stops further scroll loads.
                totalPage = it.totalPages ?: 0
                hasPrevious = it.hasPrevious ?: false
                hasNext = it.hasNext ?: false
                loadingMore.visibility = View.GONE
                storyList.visibility = View.VISIBLE
                // Every response re-filters the whole accumulated list, not just the new page.
                storiesAdapter.getStories(filterStories(stories))
            }
        })
        // This observer is registered once, so each load error is shown a single time.
        viewModel.viewModelLoadError.observe(
            this,
            {
                isLoading = false
                if (!it.isNullOrEmpty()) {
                    ToastHelper.showToast(this, it, 1)
                }
            }
        )
    }

    /**
     * With no "id" extra, it returns the list unchanged and hides the empty-state views. With an
     * id, it keeps only stories whose genreId equals it. If none match, it shows the not-found
     * message and returns an empty list. The skeleton loader is hidden in every case.
     */
    private fun filterStories(stories: MutableList<StoryModal>): List<StoryModal> {
        val genreId = intent.getStringExtra("id")
        return if (genreId != null) {
            // This tracks an event on every page response while a genre is selected. The !!
            // requires a "name" extra whenever "id" is present, or it throws.
            TrackerService.trackUserEvent(this, "genre_item", Pair("name", intent.getStringExtra("name")!!))
            val filteredStories = stories.filter { it.genreId == genreId }
            if (filteredStories.isNotEmpty()) {
                notFoundLayout.visibility = View.GONE
                noDataText.visibility = View.GONE
                channelSkeletonScreen.visibility = View.GONE
                return filteredStories
            } else {
                noDataText.text = "No story found in ${intent.getStringExtra("name")} Genre"
                noDataText.visibility = View.VISIBLE
                notFoundLayout.visibility = View.VISIBLE
                channelSkeletonScreen.visibility = View.GONE
            }
            // Reached only when no story matches the genre. The matching case returns early.
            emptyList()
        } else {
            notFoundLayout.visibility = View.GONE
            noDataText.visibility = View.GONE
            channelSkeletonScreen.visibility = View.GONE
            return stories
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
     * When the player utilities report a mode, the bar is hidden and playback is closed. With no
     * mode, only the bar is hidden.
     */
    private fun closeMediaPlayer() {
        try {
            if (MediaPlayerUtils.mediaPlayerMode() != null) {
                playerLayout.visibility = View.GONE
                MediaPlayerUtils.closePlayback(this@Stories)
            } else if (MediaPlayerUtils.mediaPlayerMode() == null) {
                playerLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    private fun updatePauseButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_play_arrow_24)
    }

    private fun updatePlayButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_pause_24)
    }
    /**
     * This polls the service every 100 ms on the main looper and stops rescheduling once the
     * service or its player is null. Each call removes the earlier loop before posting a new one,
     * so only one loop runs.
     */
    private fun seekbarLiveUpdateDuration() {
        try {
            // Passing null removes every pending callback on this handler, which ends any earlier
            // polling loop before a new one is posted.
            handler.removeCallbacksAndMessages(null)
            handler.post(object : Runnable {
                override fun run() {
                    // The loop reschedules itself only while the service and its player exist.
                    // Once either is null, it stops until something calls this method again.
                    if (playerService != null && playerService?.player != null) {
                        // Duration and position are narrowed to Int to fit SeekBar. Setting max
                        // first keeps progress within the new range.
                        seekBar.max = playerService!!.player!!.duration.toInt()
                        seekbarCurrentDuration(playerService!!.player!!.currentPosition.toInt())
                        handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE)
                    }
                }
            })
        } catch (e: Exception) {
        }
    }
    fun seekbarCurrentDuration(positionDuration: Int) {
        seekBar.progress = positionDuration
    }

    /**
     * Stops polling before unbinding so no callback reads the service afterwards. It then
     * unregisters the receiver registered in onCreate.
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
