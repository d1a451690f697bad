/*
 * Shows the signed-in user's library stories as a paged vertical list and opens a player sheet
 * when a story is tapped. onCreateView asks PodcastViewModel for page 1, wires the list and its
 * listeners, then starts observing. A downward scroll to the end raises page and requests the next
 * one. The libraryStories observer either appends the result or replaces the list, and records the
 * paging flags. The error observer undoes a pending page step so that page can be asked for again.
 */
package tz.co.smartcodes.mpaper.activities.podcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.MediaPlayerStatus
import tz.co.smartcodes.mpaper.activities.common.utils.NavigationType
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * A plain fragment with no arguments; newInstance only calls the empty constructor.
 */
class LibraryStories : Fragment() {

    companion object {
        fun newInstance(): LibraryStories {
            return LibraryStories()
        }
    }

    private lateinit var notFoundStory: LinearLayout
    private lateinit var noStoryFound: TextView
    /**
     * The view model is created lazily on first use and scoped to this fragment. Its first use is
     * the page-1 request in onCreateView.
     */
    private val viewModel: PodcastViewModel by lazy {
        ViewModelProvider(this).get(PodcastViewModel::class.java)
    }

    private var userModal: UserModel? = null
    private lateinit var loadingMore: ProgressBar

    private lateinit var storyList: RecyclerView
    private val storyAdapter = AllStoriesAdapter(arrayListOf())
    /**
     * Pages count from 1. The scroll listener raises this before each request, and the error
     * observer lowers it again if that request fails.
     */
    var page: Int = 1
    var hasPrevious = false
    var hasNext = false
    var category: Int = 1
    var isScrolledToTop = true
    var stories: MutableList<StoryModal> = ArrayList()
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading: Boolean = false

    private lateinit var storySkeletonScreen: LinearLayout
    var totalPage: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is asserted non-null, so this inflation only works when the fragment is
        // placed inside a parent view.
        val rootView = LayoutInflater.from(container!!.context)
            .inflate(R.layout.library_stories, container, false)

        userModal = LocalStorageHelper.getLocalUser(requireActivity())

        // If no local user is stored, the request is sent with user id 0 and an empty token.
        viewModel.fetchStoriesLibrary(
            userModal?.userId?.toInt() ?: 0,
            userModal?.token ?: "",
            page = page,
        )


        noStoryFound = rootView.findViewById(R.id.noDataTextId)
        notFoundStory = rootView.findViewById(R.id.not_found_layout)
        notFoundStory.visibility = View.GONE

        loadingMore = rootView.findViewById(R.id.loading_more)
        storyList = rootView.findViewById(R.id.today_newspaper_list)

        val storyLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        storyList.layoutManager = storyLayoutManager
        storyList.adapter = storyAdapter

        storySkeletonScreen = rootView.findViewById(R.id.channel_loader)
        storyList.addOnItemTouchListener(RecyclerItemClickListener(requireActivity(), storyList,
            object : RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position indexes this fragment's own stories list, which the observer
                    // keeps equal to what it last handed to the adapter.
                    showBottomSheetDialog(stories[position])
                }

                override fun onItemLongClick(view: View?, position: Int) {

                }

            }
        ))

        storyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                if (dy > 0) {

                    // Request the next page once the end of the list is reached
                    if (!isLoading && totalItemCount <= pastVisibleItems + visibleItemCount && totalPage >= page && hasNext) {
                        page++
                        isLoading = true
                        // The loader stays visible until the observer or the error handler hides
                        // it.
                        loadingMore.visibility = View.VISIBLE
                        viewModel.fetchStoriesLibrary(
                            userModal?.userId?.toInt() ?: 0,
                            userModal?.token ?: "",
                            page = page,
                        )

                    }

                } else if (dy < 0) {
                    // Only upward scrolls update this value; it becomes true once the first item
                    // is the top visible row.
                    isScrolledToTop = pastVisibleItems == 0

                }

            }
        })

        observeViewModel()

        return rootView
    }


    private fun observeViewModel() {

        try {
            TrackerService.trackUserEvent(
                requireActivity(),
                "library_stories"
            )
            if (activity != null) {
                // Observed with the fragment's view as owner, so updates stop arriving once this
                // fragment's view is gone.
                viewModel.libraryStories.observe(viewLifecycleOwner) { data ->


                    if (data != null) {


                        // A response with hasPrevious true is appended to the non-empty list, for
                        // example 10 + 10 gives 20 rows after page 2. Any other response, such as
                        // page 1, replaces the list entirely.
                        stories =
                            if (stories.isNotEmpty() && data.hasPrevious == true) stories.apply { addAll(data.data.toMutableList()) } else data.data.toMutableList()
                        // Missing values default to 0 and false. With totalPages 0, the check
                        // totalPage >= page fails for every page, so no further pages are
                        // requested.
                        totalPage = data.totalPages ?: 0
                        hasPrevious = data.hasPrevious ?: false
                        hasNext = data.hasNext ?: false

                        loadingMore.visibility = View.GONE
                        isLoading = false

                        // The skeleton is hidden on the first successful response, even if the
                        // list is empty.
                        storySkeletonScreen.visibility = View.GONE

                        // An empty result clears the adapter and shows a message built from four
                        // string resources.
                        if (stories.isEmpty()) {
                            storyAdapter.getStories(arrayListOf())
                            notFoundStory.visibility = View.VISIBLE

                            noStoryFound.text =
                                "${getString(R.string.not_exist)} ${getString(R.string.story)} ${
                                    getString(
                                        R.string.in_your
                                    )
                                } ${getString(R.string.library)}"

                        } else {
                            storyAdapter.getStories(stories)
                        }

                    }


                }

                // Empty messages are ignored. The page number is stepped back only while a
                // next-page request is pending, so the same page is retried on the next scroll to
                // the end.
                viewModel.viewModelLoadError.observe(viewLifecycleOwner, { errorMessage ->
                    errorMessage?.let {
                        if (it.isNotEmpty()) {
                            if (isLoading) {
                                page--
                                isLoading = false
                                loadingMore.visibility = View.GONE
                            }
                            ToastHelper.showToast(requireActivity(), it, Toast.LENGTH_LONG)
                        }
                    }
                })


            }

        } catch (e: Exception) {
            // Any exception thrown while registering the observers or tracking the event ends in a
            // generic error toast.
            ToastHelper.showToast(
                requireActivity(),
                requireActivity().getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }


    /**
     * The tapped story is passed as JSON, together with the Play status and the EpisodeFragment
     * navigation type. The sheet is shown on the activity's fragment manager under the
     * MEDIA_PLAYER_SERVICE tag.
     */
    private fun showBottomSheetDialog(
        story: StoryModal,

        ) {
        val mediaPlayerFragment = MediaPlayerFragment()
        val args = Bundle()

        args.putString("story", gson.toJson(story))
        args.putString(
            "status",
            MediaPlayerStatus.Play.toString()
        )
        args.putString(
            "navigation",
            NavigationType.EpisodeFragment.toString()
        )

        mediaPlayerFragment.arguments = args
        mediaPlayerFragment.show(
            requireActivity().supportFragmentManager,
            AppConstant.MEDIA_PLAYER_SERVICE
        )
    }

}
