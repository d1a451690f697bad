package tz.co.smartcodes.mpaper.activities.podcast.fragments

import android.app.Dialog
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.DialogHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaPlayerUtils
import tz.co.smartcodes.mpaper.activities.podcast.helpers.ShareStoryHelper
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryByChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.services.MediaPlayerService
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel

/**
 * Top-level state shared across the whole process rather than held by one fragment instance.
 */
@get:JvmName("currentStoryModal")
var storyModal: StoryModal? = null

fun getStoryModal(): StoryModal? = storyModal
var stories: List<StoryModal> = arrayListOf()
/**
 * Null while no story is selected.
 */
var currentPlayingIndex: Int? = null
var hasPlayedNext: Boolean = false


class MediaPlayerFragment : BottomSheetDialogFragment() {
  private val viewModel: PodcastViewModel by lazy {
    ViewModelProvider(this)[PodcastViewModel::class.java]
  }

  var userModal: UserModel? = null;
  private val handler = Handler(Looper.getMainLooper())
  /**  private variables */
  lateinit var seekBar: SeekBar;
  lateinit var progressBar: ProgressBar;
  private lateinit var activity: FragmentActivity
  lateinit var startTime: TextView;
  lateinit var songTime: TextView;
  private lateinit var noDataText: TextView;
  private lateinit var emptyImage: ImageView;
  private lateinit var backwardBtn: ImageButton;
  private lateinit var forwardBtn: ImageButton;
  private lateinit var shareBtn: ImageButton;
  private lateinit var playBtn: ImageView;
  private lateinit var btnPlay: LinearLayout;
  private lateinit var volumeBtn: ImageButton;
  private lateinit var loadingMore: ProgressBar;
  private lateinit var storyList: RecyclerView;
  private lateinit var songName: TextView;
  private lateinit var channelName: TextView;
  private lateinit var coverImage: ImageView;
  private lateinit var minimize: ImageView;
  private lateinit var cancelPlayer: ImageView;
  private lateinit var spinnerLoader: LinearLayout;
  private lateinit var notFoundLayout: LinearLayout;
  private lateinit var storiesSkeletonScreen: LinearLayout;
  lateinit var toolbarTitle: TextView;
  private lateinit var transparentDialog: Dialog;
  private lateinit var loadingDialog: Dialog;
  private val storiesAdapter = AllStoriesAdapter(ArrayList())

  private var playerService: MediaPlayerService? = null
  private var isServiceBound = false
  var page = 1;
  var totalPage = 0;
  var category = 1;
  var hasPrevious = false;
  var hasNext = false;
  var isLoading: Boolean = false
  var isScrolledToTop = true;

  private val mediaBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        "min_play_action" -> {
          minimizePlayer();
        }

        "play_action", "resume_action" -> {
          updatePlayButtonUI();
          // A new player now exists, so the update loop (which stops while there is none or once a
          // story has ended) starts again.
          if (intent.action == "play_action") {
            hasPlayedNext = false
            seekbarLiveUpdateDuration()
          }
        }

        "pause_action" -> {
          updatePauseButtonUI();
        }

        "media_player_seek_update" -> {
          // The position arrives as a long but the seek bar takes an int, so it is narrowed here.
          val positionDuration = intent.getLongExtra("current_position", 0)
          seekbarCurrentDuration(positionDuration.toInt())
        }

        "close_action" -> {
          closeMediaPlayer()
        }
      }

    }
  }

  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
      // The cast assumes the binder comes from MediaPlayerService. Any other binder throws
      // ClassCastException here.
      val binder = service as MediaPlayerService.MediaPlayerBinder
      playerService = binder.getService()
      isServiceBound = true;
      // The seek bar can only track progress once the service reference exists, so the update loop
      // is started as soon as the connection is made.
      seekbarLiveUpdateDuration()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      isServiceBound = false;
      playerService = null;
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val intentFilter = IntentFilter().apply {
      addAction("play_action")
      addAction("pause_action")
      addAction("resume_action")
      addAction("close_action")
      addAction("media_player_seek_update")
    }

    // The service sends its state with sendBroadcast, so the receiver is registered with the
    // activity; not exported, as only this app sends these actions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      requireActivity().registerReceiver(mediaBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      requireActivity().registerReceiver(mediaBroadcastReceiver, intentFilter)
    }

    // Bind to the MediaPlayerService
    val serviceIntent = Intent(requireActivity(), MediaPlayerService::class.java)
    requireActivity().bindService(
      serviceIntent,
      serviceConnection,
      Context.BIND_AUTO_CREATE
    )
    // Starting the service as well as binding to it keeps it running after onDestroy unbinds, so
    // playback can go on outside this fragment.
    requireActivity().startService(serviceIntent)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = DialogHelper.createBottomSheetDialog(
      requireContext(),
      R.layout.fragment_view_story,
      R.style.FullScreenBottomSheetDialogTheme,
    ){
      minimizePlayer()
    }
    dialog.show();
    return dialog;
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_view_story, container, false);
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindFragmentView(view)
  }

  override fun onResume() {
    super.onResume()
    // Before the service connects there is no player to read from, so the update loop is not
    // started.
    if (isServiceBound) {
      seekbarLiveUpdateDuration()
    }
  }

  override fun onPause() {
    super.onPause()
    handler.removeCallbacksAndMessages(null)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity is kept from attach onward for later use.
    activity = requireActivity()
  };

  /**
   * This method is used to bind all the view with required data.
   *
   * @param view Get the current view.
   */
  private fun bindFragmentView(view: View) {
    try {
      val userModel = LocalStorageHelper.getLocalUser(requireActivity())
      if (userModel !== null) {
        this.userModal = userModel;
      }

      val intentStory = arguments?.getString("story")
      /** Load the story passed in the arguments */
      intentStory?.let {
        storyModal = gson.fromJson(it, StoryModal::class.java)
        /** Set current playing index as empty to be updated later  */
        currentPlayingIndex = -1;
      }
      /** load transparent loading progress bar  */
      transparentDialog = LoadingHelper.createTransparentLoader(requireActivity())
      loadingDialog = DialogHelper.createLoadingDialog(requireActivity())
      // The loader is shown only while the activity is alive and this sheet is visible.
      // updateMediaPlayerMode hides it under the same condition.
      if (!requireActivity().isFinishing && isVisible) {
        if (!transparentDialog.isShowing) {
          transparentDialog.show()
        }
      }
      /**  Get declared views */
      toolbarTitle = view.findViewById(R.id.toolbar_title);
      minimize = view.findViewById(R.id.minimize);
      cancelPlayer = view.findViewById(R.id.cancel_player);
      coverImage = view.findViewById(R.id.cover);
      spinnerLoader = view.findViewById(R.id.spinner_loader);
      backwardBtn = view.findViewById(R.id.btnBackward);
      shareBtn = view.findViewById(R.id.btnShare);
      forwardBtn = view.findViewById(R.id.btnForward);
      playBtn = view.findViewById(R.id.btnPause);
      btnPlay = view.findViewById(R.id.btnPlay);
      volumeBtn = view.findViewById(R.id.btnVolume);
      songName = view.findViewById(R.id.storyName);
      channelName = view.findViewById(R.id.channelName);
      startTime = view.findViewById(R.id.txtStartTime);
      songTime = view.findViewById(R.id.txtSongTime);
      seekBar = view.findViewById(R.id.seekBar);
      loadingMore = view.findViewById(R.id.loading_more);
      noDataText = view.findViewById(R.id.noDataTextId);
      emptyImage = view.findViewById(R.id.emptyImageId);
      notFoundLayout = view.findViewById(R.id.not_found_layout);
      storyList = view.findViewById(R.id.story_list);

      /** Set that not found text should not show */
      notFoundLayout.visibility = View.GONE;
      /** Set seeker slider to false as default until play is click */
      seekBar.isClickable = false;
      /** Enable the play button */
      playBtn.isEnabled = true;
      /** Show the current playing story */
      showCurrentPlayingStory();
      /** Checking whether the media player is already active with a story */
      val currentPlayingStory = MediaPlayerUtils.storyModal
      if (MediaPlayerUtils.mediaPlayerMode() != null && currentPlayingStory !== null && storyModal !== null) {
        // The story passed in is the one already loaded in the player. The existing playback state
        // and list are reused, and no impression is recorded or content reloaded.
        if (storyModal!!.id == currentPlayingStory.id) {
          updateMediaPlayerMode();
          observeCurrentViewModel();
          storiesSkeletonScreen.visibility = View.GONE
        } else {
          initializeFragment();
          observeViewModel();
        }
      } else {
        /** Start the playback service */
        initializeFragment();
        observeViewModel();
      }
      /** Update the state of sound controller */
      updateMuteButtonUI()

      /** Pause and play button click listeners */
      playBtn.setOnClickListener {
        if (MediaPlayerUtils.isPlaying()) {
          updatePauseButtonUI();
          /**pause the playing stream */
          MediaPlayerUtils.pausePlayback(requireActivity());
        } else {
          updatePlayButtonUI();
          /**resume the playing stream */
          MediaPlayerUtils.resumePlayback(requireActivity());
        }
      }
      /** Minimize media player to icon  */
      minimize.setOnClickListener {
        minimizePlayer()
      }
      /**Close media player  */
      cancelPlayer.setOnClickListener {
        closeMediaPlayer()
        dismiss()
      }
      /** Play next item from media player  */
      forwardBtn.setOnClickListener {
        playNext();
      }
      /** Play previous item from media player  */
      backwardBtn.setOnClickListener {
        playPrevious();
      }
      /** Vertical layout manager for the stories list   */
      val linearLayoutManager = LinearLayoutManager(
        context, LinearLayoutManager.VERTICAL, false
      );
      /** Set layout manager for the adapter  */
      storyList.layoutManager = linearLayoutManager
      /** Connect adapter to the adapter list  */
      storyList.adapter = storiesAdapter
      /** Get stories skeleton loader  */
      storiesSkeletonScreen = view.findViewById(R.id.stories_loader)
      /** adds add on item click listener to the list */
      storyList.addOnItemTouchListener(
        RecyclerItemClickListener(
          requireActivity(),
          storyList,
          object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
              showBottomSheetDialog(stories[position])
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
          })
      );

      /** Adding on scroll listener to the list */
      storyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          val layoutManager = recyclerView.layoutManager as LinearLayoutManager
          val visibleItemCount = layoutManager.childCount
          val totalItemCount = layoutManager.itemCount
          val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

          if (dy > 0) {
            // Scrolling down
            if (!isLoading && totalItemCount <= (firstVisibleItemPosition + visibleItemCount) && totalPage > page) {
              /** Move to the next page */
              page += 1;
              /** Update to is Loading Variable to current loading status */
              isLoading = true
              loadingMore.visibility = View.VISIBLE;
              /** Loading Last Items */
              viewModel.findStoriesByChannelId(storyModal?.channelModal?.id!!, page)
            }
          } else if (dy < 0) {
            // Scrolling up
            // Check if the user is at the top
            isScrolledToTop = firstVisibleItemPosition == 0
          }
        }
      })

      /** Share past stories  */
      shareBtn.setOnClickListener {
        val dialog = DialogHelper.createLoadingDialog(requireActivity())
        lifecycleScope.launch {
          ShareStoryHelper.share(
            requireActivity(),
            storyModal,
            dialog,
          )
        }
      }

      /** Button that controls sound  */
      volumeBtn.setOnClickListener {
        /** Toggle media sound mute  */
        MediaPlayerUtils.mutePlayback(requireActivity())
        /** Update mute button UI */
        updateMuteButtonUI()
      }
      /** SeekBar Listener for active slider  */
      seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
          // Only drags made by the user seek the player. Progress set by the update loop must not
          // seek again.
          if (fromUser) {
            MediaPlayerUtils.seekSlidePlayback(requireContext(), progress)
          }
        }

        override fun onStartTrackingTouch(p0: SeekBar) {
          // Handle start tracking touch if needed
        }

        override fun onStopTrackingTouch(p0: SeekBar) {
          // Handle stop tracking touch if needed
        }
      })

    } catch (ex: Exception) {
      showToast(requireActivity().getString(R.string.something_wrong));
    }

  }

  /**
   * This method is used to control next media play in the stream
   */
  fun playNext() {
    // An index of -1 means the playing story is not in the list. The list excludes it, as
    // updateStories shows, so the first forward press plays item 0.
    if (currentPlayingIndex!! < stories.size - 1) {
      currentPlayingIndex = currentPlayingIndex?.plus(1);
      playCurrent();
    }
  }

  /**
   * This method is used to control previous media play in the stream
   */
  private fun playPrevious() {
    // Going back is only possible from index 1 or higher. From -1 or 0 this does nothing.
    if (currentPlayingIndex!! > 0) {
      currentPlayingIndex = currentPlayingIndex?.minus(1)
      playCurrent()
    }
  }

  /**
   * Play the indexed stream
   */
  private fun playCurrent() {
    try {
      storyModal = stories[currentPlayingIndex!!]
      // Every item gets count set to its 1-based position, with index 0 becoming count 1. Only the
      // item whose id matches the new story is flagged as playing.
      val updatedStories = stories.mapIndexed { index, stories ->
        if (storyModal == null || stories.id != storyModal?.id) {
          stories.copy(isPlaying = false, position = index + 1)
        } else {
          stories.copy(isPlaying = true, position = index + 1)
        }
      }
      storiesAdapter.getStories(updatedStories.toMutableList())
      storiesAdapter.notifyDataSetChanged();
      /** Updating has played to the next to false and updating the the view text */
      hasPlayedNext = false;
      /** Updating the current playing text */
      showCurrentPlayingStory();
      /** Load the next playing stream  */
      viewStoryContent()
    } catch (ex: Exception) {
    }
  }

  /**
   * show current playing story
   */
  private fun showCurrentPlayingStory() {
    try {
      /** Set current playing label  */
      songName.text = storyModal!!.title;
      /** Set Channel Name */
      channelName.text = storyModal?.channelModal?.channelName ?: ""
      /** Load the channel cover image  */
      ImageHelper.GlideImage(
        coverImage,
        storyModal?.channelModal?.coverLink,
        R.drawable.promo_skeleton,
        requireActivity()
      );
    } catch (ex: Exception) {
    }
  }

  /**
   * This method is used to observe view model data
   */
  private fun observeViewModel() {
    try {
      val channelId = storyModal?.channelModal?.id
      /** Load related stories to this channelModal  */
      if (channelId != null) {
        viewModel.findStoriesByChannelId(channelId, page)
      }
      /** Observe channel stories list */
      viewModel.relatedStories.observe(this) { relatedStories ->
        relatedStories?.let {
          /** Updating stories object */
          stories = updateStories(relatedStories).toMutableList();
          /** Update total page  */
          totalPage = relatedStories.totalPages
          /** Update if has previous data */
          hasPrevious = relatedStories.hasPrevious
          /** Update if has next data */
          hasNext = relatedStories.hasNext
          /** Hide now loading more; a later downward scroll may ask for a further page */
          loadingMore.visibility = View.GONE;
          isLoading = false
          /** Show recycler view layout */
          storyList.visibility = View.VISIBLE;
          /** Hide now skeleton loaded */
          storiesSkeletonScreen.visibility = View.GONE;

          // An empty page shows the not-found layout in place of the list.
          if (stories.isNotEmpty()) {
            storiesAdapter.getStories(stories)
          } else {
            noDataText.text = getString(R.string.not_found_content);
            notFoundLayout.visibility = View.VISIBLE;
          }
        }
        /** Observe view model for errors, once for the sheet */
        if (!viewModel.viewModelLoadError.hasObservers()) viewModel.viewModelLoadError.observe(this) {
          if (!it.isNullOrEmpty()) {
            showToast(it)
          }
        }
      }
    } catch (ex: Exception) {
      /**Load the message in loading error*/
      ToastHelper.showToast(
        requireActivity(),
        requireActivity().getString(R.string.something_wrong),
        Toast.LENGTH_LONG
      )
    }
  }

  /**
   * This method is used to update story list order and
   * remove the current playing story from it
   */
  private fun updateStories(storyByChannelData: StoryByChannelData): List<StoryModal> {
    /** Resetting current playing index */
    currentPlayingIndex = -1;
    /** Stories matching the current playing story are removed */
    val stories = storyByChannelData.data.filter { stories: StoryModal ->
      stories.id != storyModal?.id;
    };
    // Numbering is redone after filtering so the counts stay 1-based and have no gaps. For
    // example, removing the second of three stories leaves counts 1 and 2.
    return stories.mapIndexed { index, stories ->
      stories.copy(position = index + 1).copy(isPlaying = false)
    }
  }

  /**
   * This method is used to observe view model data  but with current media player modes
   */
  private fun observeCurrentViewModel() {
    try {
      requireActivity().runOnUiThread {
        /** Store load skeleton screen  */
        storiesSkeletonScreen =
          requireView().findViewById(R.id.stories_loader)
        /** Adding list to the adapter */
        storiesAdapter.getStories(stories)
        /** Show recycler view layout */
        storyList.visibility = View.VISIBLE;
        /** Show Data change to adapter  */
        storiesAdapter.notifyDataSetChanged()
      }
    } catch (_: Exception) {
    }
  }

  /**
   * This method is used to handle minimizing player service
   */
  fun minimizePlayer() {
    try {
      MediaPlayerUtils.startMiniPlayer(
        requireActivity(),
        MediaPlayerUtils.mediaPlayerMode()!!,
        MediaPlayerUtils.isPlaying(),
      )
      /** Close the dialog after been minimized successfully  */
      dismiss();
    } catch (_: Exception) {

    }
  }

  /**
   * This method is used to handle fragment initialization
   */
  private fun initializeFragment() {
    captureImpression()
    viewStoryContent()
  }

  /**
   * This method is called to open new
   * Minimal Bottom Sheet Dialog
   *
   * @param story Required Story Modal
   */
  private fun showBottomSheetDialog(story: StoryModal) {
    try {
      // Playback is moved on before this sheet is replaced. The new fragment gets the chosen story
      // as JSON under "story", the same key that bindFragmentView reads.
      MediaPlayerUtils.nextPlayback(requireActivity())
      val fragmentTransaction = parentFragmentManager.beginTransaction();
      // This sheet is removed before the new one is shown, so only one player sheet is on screen
      // at a time.
      fragmentTransaction.remove(this)
      fragmentTransaction.commit()
      val fragment = MediaPlayerFragment()
      val bundle = Bundle()
      bundle.putString("story", gson.toJson(story))
      fragment.arguments = bundle
      fragment.show(requireActivity().supportFragmentManager, getString(R.string.music_player))
    } catch (ex: Exception) {
    }
  }

  /**
   * This method is used to handle when song is playing to change
   * UI buttons to show pause buttons
   */
  private fun updatePauseButtonUI() {
    toolbarTitle.text = getString(R.string.now_paused_playing);
    playBtn.setImageResource(R.drawable.baseline_play_circle_48)
  }

  /**
   * This method is used to handle when song is pause to change
   * UI buttons to show play buttons
   */
  private fun updatePlayButtonUI() {
    toolbarTitle.text = getString(R.string.now_listening);
    playBtn.setImageResource(R.drawable.baseline_pause_circle_48)
  }

  /**
   * Live update seekbar with duration
   */
  private fun seekbarLiveUpdateDuration() {
    lifecycleScope.launch {
      try {
        // Runnable to update the SeekBar and times
        if (!hasPlayedNext && playerService != null) {
          handler.removeCallbacksAndMessages(null)
          handler.post(object : Runnable {
            override fun run() {
              val duration = playerService?.player?.duration
              val positionDuration = playerService?.player?.currentPosition
              duration?.let {
                /** Set SeekBar max value to mediaPlayer duration */
                seekBar.max = duration!!.toInt()
                /** Set the progress of the SeekBar */
                seekbarCurrentDuration(positionDuration!!.toInt())
                /** get media start and song time as string */
                val songTimeString =
                  if (duration <= 0) "0:0" else MediaPlayerUtils.mediaDuration(duration)
                /** Load media start and media song time to the label  */
                startTime.text = MediaPlayerUtils.mediaDuration(positionDuration);
                songTime.text = songTimeString

                /** Automatically play the next song when the current song ends; until the service
                 * takes up this sheet's story, the player read is still the one that ended */
                if (duration > 0 && MediaPlayerUtils.storyModal?.id == storyModal?.id && (positionDuration!!.toInt() >= duration.toInt())) {
                  hasPlayedNext = true;
                  updateMuteButtonUI();
                  playNext();
                } else {
                  /** Update every 100 milliseconds */
                  handler.postDelayed(this, MediaPlayerUtils.DURATION_UPDATE)
                }
              }
            }
          })
        }
      } catch (_: Exception) {

      }
    }
  }

  /**
   * This method is used to control seekbar slide and update seekbar slider with current duration
   *
   * @param positionDuration Integer current duration
   */
  fun seekbarCurrentDuration(positionDuration: Int) {
    seekBar.progress = positionDuration
  }

  /**
   * This method is used to close current playing operation
   */
  private fun closeMediaPlayer() {
    try {
      // Playback is closed only if the player has a mode, meaning a session exists.
      if (MediaPlayerUtils.mediaPlayerMode() != null) {
        /** Close Current Active Player */
        MediaPlayerUtils.closePlayback(requireActivity());
      }
    } catch (_: Exception) {

    }
  }

  /**
   * This method is used to control media sound
   */
  internal fun updateMuteButtonUI() {
    volumeBtn.setImageResource(if (MediaPlayerUtils.isPlayerMuted()) R.drawable.ic_volume_off else R.drawable.ic_volume_up)
  }

  /**
   * This method is used to load and play the current story.
   *
   */
  private fun viewStoryContent() {
    try {
      /** track the viewed story by user */
      TrackerService.trackUserEvent(
        requireActivity(),
        "view_story",
        "title" to storyModal?.title.toString()
      );
      /** Load the content of the current story */
      viewModel.getStoryContent(userModal, storyModal!!);
      /** Observe view model data once; a story plays only on the answer for that story */
      if (!viewModel.story.hasObservers()) {
        viewModel.story.observe(this) {
          /** Update UI  */
          if (it !== null && it.id == storyModal?.id) {
            // Moving playback on and updating the controls are posted to the UI thread, because they
            // touch views.
            requireActivity().runOnUiThread {
              MediaPlayerUtils.nextPlayback(requireActivity());
              updateMediaPlayerMode();
              /** Track that the current stories has been streamed successfully */
              captureStream()
            }

          }
        }
        /** Observe view model for errors, once for the sheet */
        if (!viewModel.viewModelLoadError.hasObservers()) viewModel.viewModelLoadError.observe(this) {
          if (!it.isNullOrEmpty()) {
            showToast(it)
          }
        }
      }
    } catch (ex: Exception) {
      /**Load the message in loading error*/
      ToastHelper.showToast(
        requireActivity(),
        requireActivity().getString(R.string.something_wrong),
        Toast.LENGTH_LONG
      )
    }
  }

  /**
   * This method is used to update media player buttons
   */
  private fun updateMediaPlayerMode() {
    try {
      /** Start the playback service */
      if (!MediaPlayerUtils.isPlaying() && MediaPlayerUtils.mediaPlayerMode() == null) {
        updatePlayButtonUI()
        MediaPlayerUtils.startPlayback(requireActivity(), storyModal!!)
        toolbarTitle.text = getString(R.string.now_listening);
      } else if (MediaPlayerUtils.mediaPlayerMode() != null) {
        seekbarLiveUpdateDuration()
        // The mode is compared as the string "true". Any other non-null value is handled as
        // paused.
        if (MediaPlayerUtils.mediaPlayerMode() == "true") {
          updatePlayButtonUI()
          MediaPlayerUtils.resumePlayback(requireActivity())
          toolbarTitle.text = getString(R.string.now_listening);
        } else {
          /** Update pause button to pause playing */
          updatePauseButtonUI();
          MediaPlayerUtils.pausePlayback(requireActivity())
          toolbarTitle.text = getString(R.string.now_paused_playing);
        }
      }
      if (!requireActivity().isFinishing && isVisible) {
        if (transparentDialog.isShowing) {
          transparentDialog.hide();
        }
      }
      seekbarLiveUpdateDuration()
    } catch (_: Exception) {

    }
  }


  /**
   * This is a custom build method that is used to show user notification using toast message
   *
   * @param message Required string for notifying the user action result with success
   */
  private fun showToast(message: String) {
    try {
      /**This method is used to capture application UI thread*/
      requireActivity().runOnUiThread {
        /** This method is used to show toast message */
        ToastHelper.showToast(requireActivity(), message, Toast.LENGTH_LONG)
      }
    } catch (_: Exception) {
    }
  }

  /**
   * This method is used to record an impression of the current story
   */
  private fun captureImpression() {
    try {
      /** Saves current story impression */
      viewModel.saveStoryImpression(userModal, storyModal!!);
    } catch (ex: Exception) {
    }
  }

  /**
   * This method is used to record a stream of the current story
   */
  private fun captureStream() {
    try {
      /** Saves current story stream */
      viewModel.saveStoryStream(userModal, storyModal!!);
    } catch (_: Exception) {
    }
  }

  override fun onDestroy() {
    try {
      super.onDestroy();
      handler.removeCallbacksAndMessages(null)
      // This unbinding matches the bind made in onCreate. The receiver is unregistered here so
      // that broadcasts stop reaching a destroyed fragment.
      requireContext().unbindService(serviceConnection)
      requireActivity().unregisterReceiver(mediaBroadcastReceiver)
    } catch (ex: Exception) {
      // Handle any exceptions
      ex.printStackTrace()
    }
  }

}
