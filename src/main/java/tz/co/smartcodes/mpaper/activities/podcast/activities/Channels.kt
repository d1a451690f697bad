/*
 * Shows a paged grid of podcast channels, either the user's followed channels (when the
 * "following" extra is present) or the channels for the stored user's country, and hosts a mini
 * player bar for the shared media player service. onCreate requests page 1 through
 * PodcastViewModel, and observeViewModel receives each page, appends it to channels and hands the
 * list to ChannelGridAdapter. The scroll listener and the observer share page, isLoading, hasNext
 * and totalPage, which together decide when the next page is requested. The player bar is driven
 * by broadcasts, user taps and a repeating main-thread tick that polls the bound service. The
 * receiver and service binding are set up in onCreate and released in onDestroy.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.podcast.adapters.ChannelGridAdapter
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.fragments.storyModal
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.activities.search.activities.Search

/**
 * Activity screen that lists channels and mirrors the state of MediaPlayerService in a bottom
 * player bar.
 */
class Channels : AppCompatActivity() {
    private lateinit var channelList: RecyclerView
    private lateinit var channelSkeletonScreen: LinearLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var searchIcon:ImageView
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var scover: ImageView
    private lateinit var storyTextView: TextView
    private lateinit var sduration: TextView
    private lateinit var closePlayer: ImageView
    private lateinit var playBtn: ImageView
    lateinit var seekBar: SeekBar
    private lateinit var playerLayout: LinearLayout
    /**
     * Only its nullness is used: non-null selects findFollowingChannels, null selects findChannels
     * with the user's country.
     */
    var followingChannel:String?=null
    var following =false
    private var userModal: UserModel? = null
    private val viewModel by lazy { ViewModelProvider(this).get(PodcastViewModel::class.java) }
    private val channelAdapter = ChannelGridAdapter(ArrayList())
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * 1-based number of the most recently requested page; the scroll listener increments it before
     * each further request.
     */
    var page = 1

    var category = 1
    var isLoading = false
    var isScrolledToTop = true
    var hasNext = false
    /**
     * Page count reported by the last response, defaulting to 0 when the response has none.
     */
    var totalPage =0
    /**
     * Accumulates every page received so far; the adapter is always given this whole list, not
     * just the latest page.
     */
    var channels: MutableList<ChannelModal> = ArrayList()
    private var hasPrevious = false
    private var playerService: MediaPlayerService? = null
    /**
     * Maps media action strings to player bar updates; "play_action" and "resume_action" both show
     * the pause icon because playback is running.
     */
    private val mediaBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "play_action"->{
                    updatePlayButtonUI()
                }
                "pause_action"->{
                    updatePauseButtonUI()
                }
                "resume_action"->{
                    updatePlayButtonUI()
                }
                "close_action"->{
                    closeMediaPlayer()
                }
                "min_play_action"->{
                    activateMinPlayer()
                }
                "media_player_seek_update"->{
                  // The position arrives as a Long, defaults to 0 when the extra is absent, and is
                  // truncated to Int to fit the SeekBar.
                  val  positionDuration = intent.getLongExtra("current_position", 0)
                    seekbarCurrentDuration(positionDuration.toInt())
                }
            }
        }
    }
    /**
     * Binding completes asynchronously after bindService, so playerService stays null until this
     * runs; the seek bar loop is started here because it stops when no service is available.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as MediaPlayerService.MediaPlayerBinder
            playerService = binder.getService()
            seekbarLiveUpdateDuration()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        // setSupportActionBar was just called with a toolbar, so the action bar is expected to be
        // non-null here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        channelList= findViewById(R.id.channel_list)
        userModal = LocalStorageHelper.getLocalUser(this)
        searchIcon = findViewById(R.id.search_icon)
        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(this,"channel_search")
            val intent = Intent(this, Search::class.java)
            startActivity(intent)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("play_action")
        intentFilter.addAction("pause_action")
        intentFilter.addAction("resume_action")
        intentFilter.addAction("close_action")
        intentFilter.addAction("min_play_action")
        intentFilter.addAction("media_player_seek_update")

        // Register the receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The flags overload of registerReceiver exists from API 26; RECEIVER_NOT_EXPORTED
            // keeps other apps' broadcasts from reaching this receiver.
            registerReceiver(mediaBroadcastReceiver, intentFilter,RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mediaBroadcastReceiver, intentFilter)
        }
        //initializing media player
        val serviceIntent = Intent(this, MediaPlayerService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running for as long as this
        // binding exists.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        storyTextView = findViewById(R.id.story_title)
        sduration = findViewById(R.id.duration)
        scover = findViewById(R.id.story_cover)
        closePlayer = findViewById(R.id.close_player)
        playBtn = findViewById(R.id.btnPause)
        seekBar = findViewById(R.id.seekBar)
        playerLayout = findViewById(R.id.player)
        loadingMore = findViewById(R.id.loading_more)
        searchIcon.visibility =View.VISIBLE

        // The "name" extra overrides the toolbar title; without it the generic channels string is
        // shown.
        val channelTiltle =intent.getStringExtra("name")
        toolbarTitle.text = when {
            channelTiltle != null -> channelTiltle
            else -> getString(R.string.channels)
        }
        noDataText = findViewById(R.id.noDataTextId)
        notFoundLayout = findViewById(R.id.not_found_layout)
        notFoundLayout.visibility = View.GONE


        followingChannel = intent?.getStringExtra("following")
        if(followingChannel!=null){
            // This is the first request, so page is still 1.
            viewModel.findFollowingChannels(userModal?.token,page)
        }else{
            viewModel.findChannels(userModal?.token,userModal?.country,page)
        }
        // The span count comes from MediaType.channelGridCount, so the number of columns depends
        // on that helper rather than a fixed value.
        val gridLayoutManager =  GridLayoutManager(this, MediaType.channelGridCount(this).items, GridLayoutManager.VERTICAL, false)
        channelList.layoutManager = gridLayoutManager
        channelList.adapter = channelAdapter
        channelList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast succeeds because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Only downward scrolls can trigger loading. For example, with 20 items, the first
                // visible item at position 14 and 6 items visible, 20 <= 14 + 6, so the end has
                // been reached.
                if (dy > 0) {
                    // Scrolling down
                    if (!isLoading && totalItemCount <= (firstVisibleItemPosition + visibleItemCount)) {
                        // Check that more pages remain
                        if (totalPage >= page && hasNext) {
                            page += 1
                            // isLoading is cleared when the data or an error arrives, so no further
                            // request fires while this one is pending.
                            isLoading = true
                            loadingMore.visibility = View.VISIBLE

                            if (followingChannel != null) {
                                viewModel.findFollowingChannels(userModal?.token, page)
                            } else {
                                viewModel.findChannels(userModal?.token, userModal?.country, page)
                            }
                        }
                    }
                } else if (dy < 0) {
                    // Scrolling up
                    isScrolledToTop = (firstVisibleItemPosition == 0)
                }
            }
        })
        closePlayer.setOnClickListener(View.OnClickListener {
            closeMediaPlayer()
        })
        // The icon is switched before the playback call, based on whether the player is currently
        // playing.
        playBtn.setOnClickListener(View.OnClickListener {
            if (MediaPlayerUtils.isPlaying()) {
                updatePauseButtonUI()
                MediaPlayerUtils.pausePlayback(this)
            } else {
                updatePlayButtonUI()
                MediaPlayerUtils.resumePlayback(this)
            }
        })
        // Restores the player bar when a playback mode is recorded and a current story exists;
        // otherwise the bar starts hidden.
        if (MediaPlayerUtils.mediaPlayerMode() != null && storyModal != null) {
            mediaPlayerMode()
        } else {
            playerLayout.visibility = View.GONE
        }
        // Tapping the cover or the title reopens the full player sheet for the current story.
        scover.setOnClickListener(View.OnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        })
        storyTextView.setOnClickListener(View.OnClickListener {
            reopenBottomSheetDialog()
            playerLayout.visibility = View.VISIBLE
        })
        // This must be assigned before observeViewModel registers observers, because the channel
        // observer hides it.
        channelSkeletonScreen = findViewById(R.id.channel_loader)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user are sent to the player; progress set in code by
                // seekbarCurrentDuration has fromUser false, so the updates do not echo back as
                // seeks.
                if (fromUser) {
                    // User is interacting with the SeekBar
                    MediaPlayerUtils.seekSlidePlayback(applicationContext, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        observeViewModel()
    }

    private fun observeViewModel() {
        try {
            viewModel.channels.observe(this, Observer { model -> model?.let { resource ->
                channels =  if(channels.isNotEmpty()) { channels.addAll(resource.data.toMutableList()); channels }else resource.data.toMutableList()
                // Missing paging fields fall back to 0 and false, so a response without hasNext
                // ends further loading.
                totalPage = resource.totalPages ?:0
                hasPrevious = resource.hasPrevious ?:false
                hasNext = resource.hasNext ?:false
                loadingMore.visibility=View.GONE
                // Clearing this lets the scroll listener request the next page again.
                isLoading = false
                if(channels.isNotEmpty()) {
                    channelAdapter.getChannel(channels)
                }else{
                    // With no channels at all, the not-found layout is shown with the
                    // no-following-channel text, whichever mode was requested.
                    notFoundLayout.visibility =View.VISIBLE
                    noDataText.visibility =View.VISIBLE
                    noDataText.text =getString(R.string.no_following_channel)
                }
                // The skeleton is hidden on every successful response, including an empty one.
                channelSkeletonScreen.visibility= View.GONE }
            })
            viewModel.viewModelLoadError.observe(this, Observer { errorMessage ->
                isLoading = false
                if (errorMessage?.isNotEmpty() == true) {
                    ToastHelper.showToast(
                        applicationContext,
                        errorMessage,
                        Toast.LENGTH_LONG
                    )
                }
            })

        }catch (e: Exception){
            ToastHelper.showToast(applicationContext,getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    private fun reopenBottomSheetDialog() {
        val bottomSheetDialogFragment = MediaPlayerFragment()
        val args = Bundle()
        // The current story is passed to the fragment as JSON under the "story" key.
        args.putString("story", gson.toJson(storyModal))
        bottomSheetDialogFragment.arguments = args
        bottomSheetDialogFragment.show(
            supportFragmentManager,
            getString(R.string.music_player)
        )
    }
    /**
     * A mode of "true" resumes playback and shows the pause icon; any other value pauses playback.
     * storyModal must be non-null here because of the !!.
     */
    private fun mediaPlayerMode() {
        playerLayout.visibility = View.VISIBLE
        storyTextView.text = storyModal!!.title
        val storyCover = storyModal?.channelModal?.coverLink
        ImageHelper.GlideImage(
            scover,
            storyCover, R.drawable.channel_placeholder, applicationContext
        )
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
     * Called for the minimise broadcast; it shows the bar and resyncs it through mediaPlayerMode.
     */
    private fun activateMinPlayer() {
        playerLayout.visibility = View.VISIBLE
        mediaPlayerMode()
    }
    /**
     * The bar is hidden in both branches, but playback is closed only when a mode is recorded; any
     * exception is ignored.
     */
    private fun closeMediaPlayer() {
        try {
            if (MediaPlayerUtils.mediaPlayerMode() != null) {
                playerLayout.visibility = View.GONE
                MediaPlayerUtils.closePlayback(this)
            } else if (MediaPlayerUtils.mediaPlayerMode() == null) {
                playerLayout.visibility = View.GONE
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Shows the play icon, meaning the tap action available is to start playback.
     */
    private fun updatePauseButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_play_arrow_24)
    }

    /**
     * Shows the pause icon while playback is running.
     */
    private fun updatePlayButtonUI() {
        playBtn.setImageResource(R.drawable.baseline_pause_24)
    }

    /**
     * Each call posts a new self-rescheduling runnable on the main thread. It ends without
     * rescheduling as soon as the service or its player is null, so a call made before binding
     * ends at once and onServiceConnected starts it again.
     */
    private fun seekbarLiveUpdateDuration() {
        try {
            // Start a handler to update the SeekBar progress periodically
            handler.post(object : Runnable {
                override fun run() {
                    val totalDuration = playerService?.player?.duration ?: return
                    val currentPosition = playerService?.player?.currentPosition ?: return
                    // The max and the progress use the same units reported by the player, so the
                    // thumb position is the fraction of the story played.
                    seekBar.max = totalDuration.toInt()
                    seekbarCurrentDuration(currentPosition.toInt())

                    // Schedule the next update after a short delay
                    handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE) // Update every 100 milliseconds
                }
            })
        } catch (exception: Exception) {
        }
    }

    /**
     * Shared by the polling loop and the seek update broadcast.
     */
    fun seekbarCurrentDuration(positionDuration: Int) {
        // Update the SeekBar progress
        seekBar.progress = positionDuration
    }
    /**
     * Pending handler callbacks are removed to stop the polling loop before the service is unbound
     * and the receiver unregistered; any failure is only printed.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            handler.removeCallbacksAndMessages(null)
            unbindService(serviceConnection)
            unregisterReceiver(mediaBroadcastReceiver)
        }catch (exception: Exception){
            exception.printStackTrace()
        }

    }
}
