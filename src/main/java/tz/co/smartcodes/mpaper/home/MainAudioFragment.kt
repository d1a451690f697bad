/*
 * Builds the audio home screen from three lists: a channel grid, a horizontal row of genres and a
 * vertical list of recommended stories, all backed by one PublicationViewModel. On view creation
 * the fragment loads the stored user, asks the ViewModel to fetch content, binds the views to
 * adapters that start empty, and registers LiveData observers that fill those adapters and hide
 * the matching skeleton loaders. Taps open other activities, or a media player bottom sheet for a
 * story. Pull-to-refresh shows the skeletons again, refetches, and re-registers the observers on a
 * five-second delay through a main-thread Handler whose callbacks are cleared when the view is
 * destroyed.
 */
package tz.co.smartcodes.mpaper.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.activities.Genre
import tz.co.smartcodes.mpaper.activities.common.adapters.GenresAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.MediaPlayerStatus
import tz.co.smartcodes.mpaper.activities.common.utils.NavigationType
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.podcast.activities.Channels
import tz.co.smartcodes.mpaper.activities.podcast.activities.Stories
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.adapters.ChannelGridAdapter
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import tz.co.smartcodes.mpaper.activities.search.activities.Search
import tz.co.smartcodes.mpaper.server.AppConstant

class MainAudioFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle to be built.
         */
        fun newInstance() = MainAudioFragment()
    }

    private lateinit var back: ImageButton
    private lateinit var seeAllGenres: TextView
    private lateinit var header: TextView
    private lateinit var searchIcon: ImageView
    private lateinit var following: TextView
    private lateinit var storyFromFollowing: TextView

    /**
     * May be null; findAll then passes a null token and country to the ViewModel through the safe
     * calls.
     */
    private var userModal: UserModel? = null
    private lateinit var storySkeletonScreen: LinearLayout
    private lateinit var channelSkeletonScreen: LinearLayout
    private lateinit var genreSkeletonScreen: LinearLayout

    private lateinit var channelList: RecyclerView
    private lateinit var storyList: RecyclerView

    private var pullToRefresh: SwipeRefreshLayout? = null

    /**
     * Lazy, so ViewModelProvider runs on first use, after the fragment is attached. It is scoped
     * to this fragment, so the same LiveData instances outlive each view the observers are bound
     * to.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PublicationViewModel::class.java) }

    /**
     * All three adapters start with empty lists and receive data only through the observers in
     * observeViewModel.
     */
    private val storiesAdapter: AllStoriesAdapter = AllStoriesAdapter(arrayListOf())
    private val channelAdapter: ChannelGridAdapter = ChannelGridAdapter(arrayListOf())
    private val genresAdapter: GenresAdapter = GenresAdapter(arrayListOf())

    /**
     * Passed to findContent as the page to load; no shown code changes it from 1.
     */
    var page = 1
    var hasNext: Boolean = false
    var totalPage: Int = 0
    private lateinit var genresList: RecyclerView
    /**
     * Assigned only in showBottomSheetDialog, so reading it before the first story tap would
     * throw.
     */
    lateinit var bottomSheetFragment: MediaPlayerFragment
    var channels: MutableList<ChannelModal> = mutableListOf()
    var category = 1
    var isScrolledToTop = true
    var isLoading = false
    /**
     * Bound to the main looper, so the delayed observeViewModel call in refreshPage runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the Fragment adds the returned view to its container
        // itself.
        val view = LayoutInflater.from(container!!.context).inflate(R.layout.fragment_main_audio, container, false)

        // Must run before findAll, which reads the token and country from this user.
        userModal = LocalStorageHelper.getLocalUser(requireActivity())

        findAll()

        back = view.findViewById(R.id.back)
        seeAllGenres = view.findViewById(R.id.see_genres)
        header = view.findViewById(R.id.header)
        searchIcon = view.findViewById(R.id.search_icon)
        following = view.findViewById(R.id.following)
        storyFromFollowing = view.findViewById(R.id.story_from_following)

        back.setOnClickListener {
            requireActivity().onBackPressed()
        }

        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "audio_search")
            startActivity(Intent(requireActivity(), Search::class.java))
        }

        back.visibility = View.VISIBLE
        header.text = getString(R.string.stories)

        channelList = view.findViewById(R.id.channel_list)

        // channelGridCount supplies the span count. Orientation 1 is the vertical constant, so
        // channels fill rows of that many columns.
        val channelSpacing =MediaType.channelGridCount(requireActivity())
        val gridLayoutManagerForChannel = GridLayoutManager(context, channelSpacing.items, 1, false)
        channelList.layoutManager = gridLayoutManagerForChannel
        channelList.adapter = channelAdapter

        channelSkeletonScreen = view.findViewById(R.id.channel_loader)

        following.setOnClickListener {
            val intent = Intent(requireActivity(), Channels::class.java)
                .putExtra("following", "following")
                .putExtra("name", getString(R.string.following_channel_title))

            requireActivity().startActivity(intent)
        }

        genreSkeletonScreen = view.findViewById(R.id.genre_loader)
        genresList = view.findViewById(R.id.genres_list)
        val horizontalLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        genresList.layoutManager = horizontalLayoutManager
        genresList.adapter = genresAdapter

        seeAllGenres.setOnClickListener {
            val intent = Intent(requireActivity(), Genre::class.java)
            requireActivity().startActivity(intent)
        }

        storyList = view.findViewById(R.id.story_item)
        val gridLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        storyList.layoutManager = gridLayoutManager
        storyList.adapter = storiesAdapter

        storySkeletonScreen = view.findViewById(R.id.story_loader)

        // A tap is resolved against the ViewModel's current recommendedStories data by position.
        // This relies on the adapter showing that same list in the same order. Long presses are
        // ignored.
        storyList.addOnItemTouchListener(RecyclerItemClickListener(requireActivity(), storyList, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val stories = viewModel.recommendedStories.value?.data
                if (stories?.size!! > 0) {
                    val story = stories[position]

                    showBottomSheetDialog(story)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        }))

        // Both "see all" links log an event and then open a list screen titled through the "name"
        // extra.
        view.findViewById<TextView>(R.id.see_channels).setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "channels")
            val intent = Intent(activity, Channels::class.java)
                .putExtra("name", getString(R.string.channels))
            activity?.startActivity(intent)
        }

        view.findViewById<TextView>(R.id.see_stories).setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "stories")
            val intent = Intent(activity, Stories::class.java)
                .putExtra("name", getString(R.string.stories))
            activity?.startActivity(intent)
        }

        pullToRefresh = view.findViewById(R.id.refresh_page)

        pullToRefresh!!.setOnRefreshListener {
            TrackerService.trackUserEvent(requireActivity(), "refresh_audio")
            refreshPage()
        }

        observeViewModel()

        return view
    }

    /**
     * Drops a pending delayed observeViewModel call. Run after the view is gone, that call would
     * read viewLifecycleOwner, which throws when there is no view.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Starts the fetch only; results arrive later through the ViewModel's LiveData, which
     * observeViewModel listens to.
     */
    private fun findAll() {
        viewModel.findContent(userModal?.token, userModal?.country, page)
    }

    /**
     * Registers one observer each on stories, channels, genres and load errors. Any exception
     * thrown while registering is replaced by a generic long toast.
     */
    private fun observeViewModel() {
        try {
            // Observers are tied to this fragment's view, so they stop when the view is destroyed;
            // those added by an earlier call are removed first.
            viewLifecycleOwner.also { owner ->
                viewModel.recommendedStories.removeObservers(owner)
                viewModel.channels.removeObservers(owner)
                viewModel.genres.removeObservers(owner)
                viewModel.viewModelLoadError.removeObservers(owner)
                viewModel.recommendedStories.observe(owner, Observer { stories ->
                    stories?.let {
                        // An empty list leaves the story skeleton visible and the section title
                        // unchanged.
                        if (it.data.isNotEmpty()) {
                            storyFromFollowing.text = getString(R.string.following_channel)

                            storySkeletonScreen.visibility = View.GONE
                            storiesAdapter.getStories(it.data)
                        }
                    }
                })

                viewModel.channels.observe(owner, Observer { channel ->
                    channel?.let {
                        // channelGridRowCount sets how many channels appear; take keeps at most
                        // that many. For example, if items is 6 and 10 channels arrive, only the
                        // first 6 are shown, while a list of 4 is shown whole.
                        val channelSpacing =MediaType.channelGridRowCount(requireActivity())

                        channelSkeletonScreen.visibility = View.GONE
                        channelAdapter.getChannel(it.data.take(channelSpacing.items))
                    }
                })

                // Unlike stories and channels, the genres value is handed to the adapter as it is,
                // with no data field unwrapped.
                viewModel.genres.observe(owner, Observer { category ->
                    category?.let {
                        genreSkeletonScreen.visibility = View.GONE
                        genresAdapter.getGenres(it)
                    }
                })

                viewModel.viewModelLoadError.observe(owner, Observer {
                    // Null or empty messages are ignored, so clearing the error value shows
                    // nothing.
                    if (!it.isNullOrEmpty()) {
                        ToastHelper.showToast(requireActivity(), it, Toast.LENGTH_LONG)
                    }
                })
            }
        } catch (e: Exception) {
            ToastHelper.showToast(requireActivity(), requireActivity().getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

    private fun refreshPage() {
        // Stops the swipe spinner at once; the skeletons below stand in as the loading indicator
        // until the observers hide them.
        pullToRefresh?.isRefreshing = false

        genreSkeletonScreen.visibility = View.VISIBLE
        channelSkeletonScreen.visibility = View.VISIBLE
        storySkeletonScreen.visibility = View.VISIBLE

        findAll()

        // Re-attach the observers once the reload has had time to finish
        handler.postDelayed({
            // Each call replaces the observers on the same LiveData with a fresh set bound to the
            // view, so one update reaches a single set however often the page is refreshed.
            observeViewModel()
        }, 5000)
    }

    /**
     * Makes a new player sheet on every tap. The story travels as a JSON string, and the status
     * and navigation travel as enum names, all in the fragment arguments. The sheet is shown on
     * the activity's fragment manager under the MEDIA_PLAYER_SERVICE tag.
     */
    private fun showBottomSheetDialog(story: StoryModal) {
        bottomSheetFragment = MediaPlayerFragment()
        val bundle = Bundle()

        bundle.putString("story", gson.toJson(story))
        bundle.putString("status", MediaPlayerStatus.Play.toString())
        bundle.putString(
            "navigation",
            NavigationType.EpisodeFragment.toString()
        )

        bottomSheetFragment.arguments = bundle

        bottomSheetFragment.show(requireActivity().supportFragmentManager, AppConstant.MEDIA_PLAYER_SERVICE)
    }
}
