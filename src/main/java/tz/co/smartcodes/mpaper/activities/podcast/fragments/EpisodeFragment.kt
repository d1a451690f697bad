/*
 * Shows the stories of one channel as a paged vertical list and opens a media player sheet when
 * one is tapped. The channel arrives as a JSON string argument, which onCreate decodes.
 * onCreateView asks PodcastViewModel for the current page, wires the list and registers observers.
 * Scrolling down to the end asks for the next page when the last response allows it. The observer
 * then merges the page into stories and hands that list to the adapter. The isLoading flag, page,
 * totalPage and hasNext are shared by the scroll listener and the observer, so only one page
 * request is outstanding at a time.
 */
package tz.co.smartcodes.mpaper.activities.podcast.fragments

import android.annotation.SuppressLint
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
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.adapters.AllStoriesAdapter
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryByChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.server.AppConstant

class EpisodeFragment : Fragment() {
    /**
     * Stays null when the argument is missing, and then no page is ever requested.
     */
    private var channelModal: ChannelModal? = null
    /**
     * Scoped to this fragment rather than to its view, so the last response can be delivered again
     * to a recreated view.
     */
    private val viewModel: PodcastViewModel by lazy {
        ViewModelProvider(this)[PodcastViewModel::class.java]
    }
    private lateinit var episodeList: RecyclerView
    var userModal: UserModel? = null
    var following = false

    /**
     * Created once per fragment instance and reused by each view it creates.
     */
    private val storiesAdapter = AllStoriesAdapter(arrayListOf<StoryModal>())
    /**
     * Click positions index into this list, so it must hold the same items, in the same order, as
     * the list handed to the adapter.
     */
    var stories: MutableList<StoryModal> = ArrayList()
    /**
     * The number of the last page requested. It starts at 1 and is raised before each next-page
     * request.
     */
    var page: Int = 1
    var category: Int = 1
    /**
     * Stays 0 until the first response arrives, so the check totalPage >= page blocks paging
     * before then.
     */
    var totalPage: Int = 0
    var hasPrevious = false
    var hasNext = false
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading: Boolean = false
    /**
     * Updated only on upward scrolls. It is true when the first visible row is position 0.
     */
    var isScrolledToTop = true
    private lateinit var storiesSkeletonScreen: LinearLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    lateinit var bottomSheetFragment: MediaPlayerFragment
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the string are absent, channelModal keeps its null value.
        arguments?.let {
            it.getString(ARG_CHANNEL_MODAL)?.let { modalJson ->
                channelModal = gson.fromJson(modalJson, ChannelModal::class.java)
            }
        }

    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_episodes, container, false)

        userModal = LocalStorageHelper.getLocalUser(requireActivity())
        episodeList = view.findViewById(R.id.story_list)
        // The result is not returned here. It arrives through relatedStories, which is observed at
        // the end of this method.
        channelModal?.id?.let { viewModel.findStoriesByChannelId(it, page) }
        storiesSkeletonScreen = view.findViewById(R.id.stories_loader)
        loadingMore = view.findViewById(R.id.loading_more)
        noDataText = view.findViewById(R.id.noDataTextId)
        notFoundLayout = view.findViewById(R.id.not_found_layout)
        // Hidden until a response comes back with no stories.
        notFoundLayout.visibility = View.GONE
        episodeList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        episodeList.adapter = storiesAdapter
        episodeList.addOnItemTouchListener(
            RecyclerItemClickListener(requireActivity(),
                episodeList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The story is looked up in stories by the tapped adapter position.
                        showBottomSheetDialog(stories[position])
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                    }
                })
        )
        episodeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because a LinearLayoutManager is installed above.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Only downward scrolling can load more. Upward scrolling just updates the top
                // flag.
                if (dy > 0) {
                    // Reached the end of the list: request the next page
                    if (!isLoading && totalItemCount <= (firstVisibleItemPosition + visibleItemCount) && totalPage >= page && hasNext) {
                        page++
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        // isLoading is already set, so further scroll events cannot fire a second
                        // request before this one answers.
                        channelModal?.id?.let { viewModel.findStoriesByChannelId(it, page) }
                    }
                } else if (dy < 0) {
                    isScrolledToTop = firstVisibleItemPosition == 0
                }
            }
        })

        observeViewModel()
        return view

    }

    private fun observeViewModel() {
        try {
            // Observers are tied to the fragment view, so they are removed with the view and each
            // view creation registers one pair.
            viewLifecycleOwner.let { lifecycleOwner ->
                viewModel.relatedStories.observe(lifecycleOwner) { response: StoryByChannelData? ->
                    isLoading = false
                    // A null response only clears isLoading.
                    response?.let {
                        // A later page is appended to the list already loaded; the first page,
                        // delivered again to a recreated view, replaces it.
                        stories = if (stories.isNotEmpty() && response.hasPrevious) {
                            // apply returns the same list object, so 10 loaded stories plus a
                            // 10-story page leave stories holding 20.
                            this.stories.apply { addAll(response.data.toMutableList()) }
                        } else {
                            response.data.toMutableList()
                        }
                        // These values are kept for the next end-of-list check in the scroll
                        // listener.
                        totalPage = response.totalPages
                        hasPrevious = response.hasPrevious
                        hasNext = response.hasNext
                        loadingMore.visibility = View.GONE
                        episodeList.visibility = View.VISIBLE
                        storiesSkeletonScreen.visibility = View.GONE
                        // When there are no stories, the adapter is not updated and the not-found
                        // message is shown instead.
                        if (stories.isNotEmpty()) {
                            storiesAdapter.getStories(stories)
                        } else {
                            noDataText.text =
                                getString(R.string.not_found_content)
                            notFoundLayout.visibility = View.VISIBLE

                        }
                    }

                }
                // A load error clears the paging flag and shows any non-empty message.
                viewModel.viewModelLoadError.observe(lifecycleOwner) { errorMsg ->
                    isLoading = false
                    // A null or empty message clears the flag without showing anything.
                    if (!errorMsg.isNullOrEmpty()) {
                        ToastHelper.showToast(requireActivity(), errorMsg, Toast.LENGTH_LONG)
                    }
                }
            }
        } catch (e: Exception) {
            // If registering the observers throws, a generic error toast is shown instead.
            ToastHelper.showToast(
                requireActivity(),
                requireActivity().getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }

    }

    companion object {
        private const val ARG_CHANNEL_MODAL = "channelModal"

        /**
         * The string is expected to be a ChannelModal serialized to JSON, which onCreate decodes.
         * A null string leaves the channel unset.
         */
        fun newInstance(channelModal: String?): EpisodeFragment {
            val fragment = EpisodeFragment()
            val args = Bundle().apply {
                putString(ARG_CHANNEL_MODAL, channelModal)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each tap builds a new player sheet. The story is passed to it as JSON under the "story" key,
     * and the sheet is shown through the child fragment manager.
     */
    private fun showBottomSheetDialog(story: StoryModal) {
        bottomSheetFragment = MediaPlayerFragment()
        val args = Bundle()
        val storyJson = gson.toJson(story)
        args.putString("story", storyJson)
        bottomSheetFragment.arguments = args
        bottomSheetFragment.show(childFragmentManager, AppConstant.MEDIA_PLAYER_SERVICE)
    }
}
