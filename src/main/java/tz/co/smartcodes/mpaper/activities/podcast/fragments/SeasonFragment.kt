/*
 * Shows a podcast channel's seasons in a paged vertical list, with the channel's cover in the
 * header. The channel arrives as JSON in the fragment arguments, and onCreate must decode it
 * before onCreateView reads it to request page one. onCreateView then wires the adapter, the tap
 * handler and a scroll listener that asks PodcastViewModel for further pages, and registers
 * observers last. Season results reach the adapter through the seasons observer, or the not-found
 * layout is shown for an empty list. Tapping a season opens the Seasons activity with the season
 * and the channel as JSON extras.
 */
package tz.co.smartcodes.mpaper.activities.podcast.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.activities.Seasons
import tz.co.smartcodes.mpaper.activities.podcast.adapters.SeasonAdapter
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel

class SeasonFragment : Fragment() {
    /**
     * Assigned only when the arguments hold a non-null string, so a fragment built without channel
     * JSON fails at the first read in onCreateView.
     */
    private lateinit var channelModal: ChannelModal
    private lateinit var seasonsList: RecyclerView
    private lateinit var seasonLayout: LinearLayout
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var seeAll: TextView
    private lateinit var cover: ImageView
    private var coverUrl: String = "";
    private var publisherName: String = "";
    /**
     * Blocks a second page request while one is pending: set true when a page is requested and
     * cleared by any scroll state change.
     */
    var isLoading = false
    private lateinit var storiesSkeletonScreen: LinearLayout
    private lateinit var loadingMore: ProgressBar
    private val viewModel by lazy { ViewModelProvider(this).get(PodcastViewModel::class.java) }
    var stories: MutableList<StoryModal> = ArrayList()
    private lateinit var noStoryFound: TextView
    /**
     * Starts at 1 and is incremented before each further request, so it always names the last page
     * asked for.
     */
    var page: Int = 1
    private val seasonAdapter = SeasonAdapter(ArrayList())
    var category: Int = 1
    var totalPage: Int = 0
    lateinit var progressBar: ProgressBar
    var hasNext: Boolean = false
    var hasPrevious: Boolean = false
    var isScrolledToTop: Boolean = true
    var seasons: MutableList<SeasonModal> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_CHANNEL_MODAL)?.let { json ->
                channelModal = gson.fromJson(json, ChannelModal::class.java)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_seasons, container, false)

        seasonsList = view.findViewById(R.id.seasons_list)
        cover = view.findViewById(R.id.cover)
        seeAll = view.findViewById(R.id.see_all)
        noStoryFound = view.findViewById(R.id.noStoryFound);
        seasonLayout = view.findViewById(R.id.season_layout);
        notFoundLayout = view.findViewById(R.id.not_found_layout)
        // Page one is requested here, but its result is only delivered through the observers
        // registered at the end of this method.
        viewModel.findSeasons(channelModal.id ?: 0, page)
        storiesSkeletonScreen = view.findViewById(R.id.stories_loader)
        loadingMore = view.findViewById(R.id.loading_more)

        // A null cover link or channel name falls back to an empty string before the image is
        // loaded.
        coverUrl = channelModal.coverLink ?: "";
        publisherName = channelModal.channelName ?: "";

        ImageHelper.GlideImage(cover, coverUrl, R.drawable.promo_skeleton, requireActivity())

        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        seasonsList.layoutManager = layoutManager
        seasonsList.adapter = seasonAdapter

        val refresh = object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the view model's current season list; if that list is null,
                // the tap does nothing.
                val channel = viewModel.seasons.value?.get(position);
                if (channel != null) {
                    val intent = Intent(requireActivity(), Seasons::class.java)
                    // The Seasons activity receives both objects as JSON under the keys "season"
                    // and "channel".
                    intent.putExtra("season", gson.toJson(channel))
                    intent.putExtra("channel", gson.toJson(channelModal))
                    requireActivity().startActivity(intent)
                }
            }

            // Long presses are ignored.
            override fun onItemLongClick(view: View, position: Int) {}
        }

        seasonsList.addOnItemTouchListener(
            RecyclerItemClickListener(
                requireActivity(),
                seasonsList,
                refresh
            )
        )

        seasonsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // This cast holds because a LinearLayoutManager is assigned to this list above.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()

                if (dy > 0) {
                    // Load the next page once the end of the list is reached
                    if (!isLoading) {
                        // The end of the list counts as reached once the first visible position
                        // plus the visible count covers every item, e.g. 20 items with first
                        // visible 12 and 8 shown gives 20 <= 20.
                        if (totalItemCount <= (pastVisibleItems + visibleItemCount)) {
                            // A further page is requested only when totalPage is at least the
                            // current page and hasNext is true.
                            if (totalPage >= page) {
                                if (hasNext) {
                                    ++page
                                    isLoading = true
                                    loadingMore.visibility = VISIBLE
                                    viewModel.findSeasons(channelModal.id ?: 0, page)
                                }
                            }
                        }
                    }
                } else if (dy < 0) {
                    // Scrolling up only records whether the first item is visible; no data is
                    // requested.
                    isScrolledToTop = pastVisibleItems == 0
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change of scroll state clears the flag, so a later downward scroll can
                // request again even before the previous page has arrived.
                isLoading = false

            }
        })


        observeViewModel()
        return view
    }

    companion object {
        /**
         * The same key is used to write the argument in newInstance and to read it in onCreate.
         */
        private const val ARG_CHANNEL_MODAL = "channelModal"

        /**
         * The string is expected to be a ChannelModal serialized with gson; null is stored as is.
         */
        fun newInstance(channelModal: String?): SeasonFragment {
            val fragment = SeasonFragment()
            val args = Bundle()
            args.putString(ARG_CHANNEL_MODAL, channelModal)
            fragment.arguments = args
            return fragment
        }
    }

    private fun observeViewModel() {
        try {
            // The observers are bound to the fragment's view, so they are removed with the view and
            // each new view registers one pair.
            viewLifecycleOwner.let { owner ->
                viewModel.seasons.observe(owner) { seasonsFound: List<SeasonModal>? ->
                    seasonsFound?.let {
                        // Any non-null result reveals the list and hides the skeleton loader, even
                        // when the list is empty.
                        seasonsList.visibility = VISIBLE
                        seasonLayout.visibility = VISIBLE
                        storiesSkeletonScreen.visibility = GONE;
                        if (seasonsFound.isNotEmpty()) {
                            seasonAdapter.getStories(it, channelModal)
                        } else {
                            // An empty result shows the not-found layout with the not-found
                            // message in place of seasons.
                            notFoundLayout.visibility = VISIBLE
                            noStoryFound.text = getString(R.string.not_found_content)

                        }
                    }
                }

                // Null or empty error values are ignored; anything else is shown as a toast.
                viewModel.viewModelLoadError.observe(owner) { error ->
                    if (!error.isNullOrEmpty()) {
                        ToastHelper.showToast(requireActivity(), error, 1)
                    }
                }
            }


        } catch (e: Exception) {
            // If reading viewLifecycleOwner or registering the observers throws, a generic error
            // toast is shown, and no observers may be registered.
            ToastHelper.showToast(
                requireActivity(),
                getString(R.string.something_wrong),
                1
            )
        }
    }
}
