/*
 * Shows the user's library as three horizontal lists (newspapers, magazines and podcast stories),
 * each with a loading placeholder and an empty-state message. onCreateView asks both view models
 * for library page `page`. findPublications then reads offline publications on an IO coroutine.
 * Back on the UI thread, observeViewModel registers observers that merge the server results with
 * those local copies and fill the adapters. Pull-to-refresh repeats the requests and, after a
 * delay on the main-thread handler, registers the observers again; onDestroyView clears that
 * handler. Tapping a story opens a media player sheet for it.
 */
package tz.co.smartcodes.mpaper.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.LibraryAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.MediaPlayerStatus
import tz.co.smartcodes.mpaper.activities.common.utils.NavigationType
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.podcast.adapters.LibraryStoryAdapter
import tz.co.smartcodes.mpaper.activities.podcast.fragments.MediaPlayerFragment
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationGroupData
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * Built through newInstance with no arguments; all state comes from local storage and the two view
 * models.
 */
class LibraryViewAll : Fragment() {
    private var pullToRefresh: SwipeRefreshLayout? = null
    /**
     * Both view models are scoped to this fragment, so the fetch calls and the observers below
     * work on the same instances.
     */
    private val viewModel: PodcastViewModel by lazy { ViewModelProvider(this)[PodcastViewModel::class.java] }
    private val publicationViewModel: PublicationViewModel by lazy { ViewModelProvider(this)[PublicationViewModel::class.java] }
    /**
     * Page number sent with both library requests; nothing in this class changes it, so every load
     * and refresh asks for page 1.
     */
    var page = 1

    private var userModal: UserModel? = null

    private lateinit var noPapersFound: TextView
    private lateinit var noMagazineFound: TextView
    private lateinit var noStoryFound: TextView
    private lateinit var notFoundPapers: LinearLayout
    private lateinit var notFoundMagazine: LinearLayout
    private lateinit var notFoundStory: LinearLayout
    private lateinit var paperList: RecyclerView
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var magazineList: RecyclerView
    private lateinit var magazineSkeletonScreen: LinearLayout
    private lateinit var storyList: RecyclerView
    private lateinit var storySkeletonScreen: LinearLayout
    /**
     * Adapters start with empty lists and are reused across refreshes; data reaches them later
     * through getPapers and getStories.
     */
    private val paperListAdapter = LibraryAdapter(ArrayList())
    private val magazineAdapter = LibraryAdapter(ArrayList())
    private val storyAdapter = LibraryStoryAdapter(ArrayList())
    private lateinit var seeAllPaper: TextView
    private lateinit var seeAllMagazine: TextView
    private lateinit var seeAllStory: TextView
    /**
     * Filled by findPublications from offline storage; refreshPage passes the list held at that
     * moment to observeViewModel.
     */
    private var listOfPaperModal = ArrayList<PaperModal>()
    private var listOfPaperIds = ArrayList<String>()
    /**
     * Bound to the main looper so the delayed refresh work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val root: View = LayoutInflater.from(container!!.context)
            .inflate(R.layout.fragment_library_view_all, container, false)
        // The stored user may be null; the requests below then fall back to id 0 and an empty
        // token.
        userModal = LocalStorageHelper.getLocalUser(requireActivity())

        paperList = root.findViewById(R.id.today_newspaper_list)
        seeAllPaper = root.findViewById(R.id.see_newspapers)
        seeAllMagazine = root.findViewById(R.id.see_magazines)
        seeAllStory = root.findViewById(R.id.see_stories)

        publicationViewModel.getPublicationLibrary(
            userModal?.userId?.toInt() ?: 0,
            userModal?.token ?: "",
            page
        )
        // Stories use the same id, token and page as the publication request.
        viewModel.fetchStoriesLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)

        // Observers are registered only after the offline read finishes, but LiveData hands a new
        // observer its latest value, so results that arrived earlier are still shown.
        findPublications()

        noPapersFound = root.findViewById(R.id.noDataTextId)
        noMagazineFound = root.findViewById(R.id.noDataNextTextId)
        noStoryFound = root.findViewById(R.id.noStoryFound)

        notFoundPapers = root.findViewById(R.id.not_found_papers)
        notFoundMagazine = root.findViewById(R.id.not_found_magazine)
        notFoundStory = root.findViewById(R.id.not_found_story)

        // Newspapers scroll horizontally, like the magazine and story lists below.
        paperList.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ).also { paperList.layoutManager })
        paperList.adapter = paperListAdapter
        paperSkeletonScreen = root.findViewById(R.id.newspaper_loader)

        magazineList = root.findViewById(R.id.magazine_list)
        magazineList.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ).also { magazineList.layoutManager })
        magazineList.adapter = magazineAdapter
        magazineSkeletonScreen = root.findViewById(R.id.magazine_loader)

        storyList = root.findViewById(R.id.story_list)
        storyList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                .also { storyList.layoutManager }
        storyList.adapter = storyAdapter
        storySkeletonScreen = root.findViewById(R.id.story_loader)

        storyList.addOnItemTouchListener(
            RecyclerItemClickListener(requireActivity(), storyList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position indexes the view model's current story list, the same list the
                        // story observer passes to storyAdapter.
                        val fragmentList: List<StoryModal>? = viewModel.libraryStories.value?.data
                        if (fragmentList!!.size > 0) {
                            showBottomSheetDialog(fragmentList[position])
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )

        // Refresh is tracked under the event name "refresh_home" before the data is reloaded.
        pullToRefresh = root.findViewById(R.id.refresh_page) as SwipeRefreshLayout
        pullToRefresh?.setOnRefreshListener {
            TrackerService.trackUserEvent(requireActivity(), "refresh_home")
            refreshPage()
        }
        return root
    }

    override fun onDestroyView() {
        // Drops a pending delayed refresh so observeViewModel does not run once the view is gone,
        // when viewLifecycleOwner would throw.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Removing the four observers before adding new ones keeps one observer per LiveData across
     * the first load and every refresh, instead of stacking duplicates. An exception while
     * grouping or registering shows a generic error toast.
     */
    private fun observeViewModel(papersList: List<PaperModal>) {
        try {
            // Grouped once per call; every later emission is merged against this snapshot until
            // observeViewModel runs again.
            val localPapers: PublicationGroupData = PublicationHelper.groupPublications(papersList)
            TrackerService.trackUserEvent(requireActivity(), "library_all")
            viewLifecycleOwner.let { it ->
                publicationViewModel.libraryNewspapersData.removeObservers(it)
                publicationViewModel.libraryMagazinesData.removeObservers(it)
                viewModel.libraryStories.removeObservers(it)
                viewModel.viewModelLoadError.removeObservers(it)
                // Newspapers
                publicationViewModel.libraryNewspapersData.observe(it, { paperData ->
                    paperData?.let {
                        // The placeholder is hidden as soon as any result arrives, whether or not
                        // it holds items.
                        paperSkeletonScreen.visibility = View.GONE
                        // The library items from the server come first, then the local copies
                        // that are not among them; each publication is listed once.
                        val papersList = ArrayList<PaperModal>()
                        papersList.addAll(PublicationHelper.syncPublications(paperData.publications, localPapers.paperModal).paperModal)
                        // Empty message joins four strings with single spaces, reading not_exist,
                        // newspapers, in_your, library.
                        if (papersList.isNullOrEmpty()) {
                            noPapersFound.visibility = View.VISIBLE
                            notFoundPapers.visibility = View.VISIBLE
                            val msg =
                                getString(R.string.not_exist) + " " + getString(R.string.newspapers) + " " + getString(
                                    R.string.in_your
                                ) + " " + getString(R.string.library)
                            noPapersFound.text = msg
                        } else {
                            paperListAdapter.getPapers(papersList)
                        }
                    }
                })

                // Magazine
                publicationViewModel.libraryMagazinesData.observe(it, { magazineData ->
                    magazineData?.let {
                        magazineSkeletonScreen.visibility = View.GONE
                        val magazinesList = ArrayList<PaperModal>()
                        // Same merge as newspapers, but keeps the magazine part of the grouped
                        // result.
                        magazinesList.addAll(PublicationHelper.syncPublications(magazineData.publications, localPapers.magazineModal).magazineModal)
                        if (magazinesList.isNullOrEmpty()) {
                            noMagazineFound.visibility = View.VISIBLE
                            notFoundMagazine.visibility = View.VISIBLE
                            val msg =
                                getString(R.string.not_exist) + " " + getString(R.string.magazines) + " " + getString(
                                    R.string.in_your
                                ) + " " + getString(R.string.library)
                            noMagazineFound.text = msg
                        } else {
                            magazineAdapter.getPapers(magazinesList)
                        }
                    }
                })

                // Story
                viewModel.libraryStories.observe(it, { storiesData ->
                    storiesData?.let {
                        storySkeletonScreen.visibility = View.GONE
                        // Stories are not merged with local copies; the server list is used as it
                        // is.
                        val storiesList = storiesData.data
                        if (storiesList.isNullOrEmpty()) {
                            val msg =
                                getString(R.string.not_exist) + " " + getString(R.string.stories) + " " + getString(
                                    R.string.in_your
                                ) + " " + getString(R.string.library)
                            noStoryFound.text = msg
                            notFoundStory.visibility = View.VISIBLE
                            notFoundStory.visibility = View.VISIBLE
                        } else {
                            storyAdapter.getStories(storiesList)
                        }
                    }
                })
                // Only the podcast view model's error LiveData is observed; null or empty messages
                // show nothing.
                viewModel.viewModelLoadError.observe(it, { errorMessage ->
                    errorMessage?.let {
                        if (errorMessage.isNotEmpty()) {
                            ToastHelper.showToast(requireActivity(), errorMessage, Toast.LENGTH_LONG)
                        }
                    }
                })
            }
        } catch (ex: Exception) {
            ToastHelper.showToast(
                requireActivity(),
                requireActivity().getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }

    private fun refreshPage() {
        // The swipe spinner is stopped at once and the three skeleton placeholders signal loading
        // instead.
        pullToRefresh?.isRefreshing = false
        paperSkeletonScreen.visibility = View.VISIBLE
        storySkeletonScreen.visibility = View.VISIBLE
        magazineSkeletonScreen.visibility = View.VISIBLE
        publicationViewModel.getPublicationLibrary(
            userModal?.userId?.toInt() ?: 0,
            userModal?.token ?: "",
            page
        )
        viewModel.fetchStoriesLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)
        // Starts another offline read, which also calls observeViewModel when it completes, before
        // the delayed call below.
        findPublications()
        handler.postDelayed({
            // Runs five seconds after the refresh starts and registers a fresh set of observers in
            // place of those added by findPublications, each bound to the view lifecycle.
            observeViewModel(listOfPaperModal)
            // Forces all three lists to redraw with whatever their adapters now hold.
            storyAdapter.notifyDataSetChanged()
            magazineAdapter.notifyDataSetChanged()
            paperListAdapter.notifyDataSetChanged()
        }, 5000)
    }

    private fun findPublications() {
        // Runs on the IO dispatcher in a new scope that is not tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If the fragment is detached, requireActivity throws here; the catch then finds
                // activity null and shows nothing.
                val publications = PublicationHelper.findOfflinePublications(requireActivity())
                listOfPaperModal = publications.listOfPaperModal
                listOfPaperIds = publications.listOfPaperIds

                // The view check skips registering observers when the view was destroyed during
                // the read, since viewLifecycleOwner would throw.
                requireActivity().runOnUiThread { if (view != null) observeViewModel(listOfPaperModal) }
            } catch (ex: Exception) {
                activity?.let { act ->
                    act.runOnUiThread {
                        // The toast shows the raw exception text.
                        Toast.makeText(act, ex.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Serialises the story with the shared gson instance and passes it as string arguments under
     * the keys story, status and navigation, with Play as status and EpisodeFragment as
     * navigation.
     */
    private fun showBottomSheetDialog(fragmentModal: StoryModal) {
        val bottomSheetDialog: MediaPlayerFragment
        val data = Bundle()
        val storyJson = gson.toJson(fragmentModal)
        bottomSheetDialog = MediaPlayerFragment()
        data.putString("story", storyJson)
        data.putString("status", MediaPlayerStatus.Play.toString())
        data.putString("navigation", NavigationType.EpisodeFragment.toString())
        bottomSheetDialog.arguments = data

        // Shown through the activity's fragment manager, tagged with
        // AppConstant.MEDIA_PLAYER_SERVICE.
        bottomSheetDialog.show(requireActivity().supportFragmentManager, AppConstant.MEDIA_PLAYER_SERVICE)
    }

    companion object {
        /**
         * Factory with no arguments; the fragment loads everything itself in onCreateView.
         */
        fun newInstance(): LibraryViewAll {
            return LibraryViewAll()
        }
    }
}
