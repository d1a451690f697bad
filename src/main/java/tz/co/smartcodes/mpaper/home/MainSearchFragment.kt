/*
 * Shows a search landing screen with a grid of genres and horizontal rows of newspapers and
 * magazines, each with a loading placeholder that is hidden once its list arrives. onCreateView
 * reads the stored user, asks the view model for listings by the user's country, wires the header
 * and navigation buttons, attaches adapters and then calls findPublications. That method loads
 * offline publications on an IO coroutine, keeps them in listOfPaperModal and, back on the UI
 * thread, calls observeViewModel. observeViewModel subscribes to the view model's LiveData and
 * merges each fetched list with the offline list before passing it to an adapter; error messages
 * are shown as toasts.
 */
package tz.co.smartcodes.mpaper.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.SearchGenresAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers
import tz.co.smartcodes.mpaper.activities.publications.adapters.PaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.search.activities.Search
import tz.co.smartcodes.mpaper.activities.search.viewmodels.SearchViewModel

class MainSearchFragment : Fragment() {

    /**
     * Created lazily on first access and scoped to this fragment; the first access is the
     * findListing call in onCreateView.
     */
    private val viewModel: SearchViewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }
    private lateinit var defaultLayout: LinearLayout
    private lateinit var genresList: RecyclerView
    private lateinit var paperList: RecyclerView
    private lateinit var magazineList: RecyclerView
    private lateinit var seeAllMagazine:TextView
    private lateinit var seeAllNewspapers:TextView
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var genreSkeletonScreen: LinearLayout
    private lateinit var magazineSkeletonScreen: LinearLayout
    private lateinit var back: ImageButton
    private lateinit var header: TextView
    private lateinit var searchIcon: ImageView
    /**
     * Filled from local storage in onCreateView; if it stays null, orEmpty passes an empty country
     * to findListing.
     */
    private var userModal: UserModel? = null
    /**
     * The adapters start with empty lists so the recycler views can be attached before any data
     * exists; observeViewModel fills them later.
     */
    private val genresAdapter = SearchGenresAdapter(ArrayList())
    private val paperAdapter = PaperAdapter(ArrayList())
    /**
     * A second PaperAdapter instance, so the magazine row keeps its own data apart from the
     * newspaper row.
     */
    private val magazineAdapter = PaperAdapter(ArrayList())
    /**
     * Set by findPublications from a background thread; each run replaces the whole list rather
     * than appending to it.
     */
    var listOfPaperModal: ArrayList<PaperModal> = ArrayList()

    companion object {
        fun newInstance() = MainSearchFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflater1 = LayoutInflater.from(container!!.context)
        val view = inflater1.inflate(R.layout.fragment_main_search, container, false)
        userModal = LocalStorageHelper.getLocalUser(requireActivity())
        // The request starts before any observer exists; LiveData hands its latest value to
        // observers registered later, so results still reach the screen.
        viewModel.findListing(userModal?.country.orEmpty())
        defaultLayout = view.findViewById(R.id.default_search)
        genresList = view.findViewById(R.id.genres)
        paperList = view.findViewById(R.id.paper_list)
        magazineList = view.findViewById(R.id.magazine_list)
        seeAllNewspapers = view.findViewById(R.id.see_newspapers)
        seeAllMagazine = view.findViewById(R.id.see_magazines)
        back = view.findViewById(R.id.back)
        header = view.findViewById(R.id.header)
        searchIcon = view.findViewById(R.id.search_icon)
        genreSkeletonScreen = view.findViewById(R.id.genre_loader)
        paperSkeletonScreen = view.findViewById(R.id.newspaper_loader)
        magazineSkeletonScreen = view.findViewById(R.id.magazine_loader)
        back.setOnClickListener { requireActivity().onBackPressed() }
        searchIcon.setOnClickListener { startActivity(Intent(requireActivity(), Search::class.java)) }
        searchIcon.visibility = View.VISIBLE
        back.visibility = View.VISIBLE
        header.text = getString(R.string.search)
        // Both see-all buttons log a tracker event, then open the full list activity with the
        // localized title in the "title" extra.
        seeAllNewspapers.setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "newspaper")
            val intent = Intent(activity, Newspapers::class.java)
            intent.putExtra("title", getString(R.string.newspapers))
            requireActivity().startActivity(intent)
        }
        seeAllMagazine.setOnClickListener {
            TrackerService.trackUserEvent(requireActivity(), "magazines")
            val intent = Intent(activity, Magazine::class.java)
            intent.putExtra("title", getString(R.string.magazines))
            requireActivity().startActivity(intent)
        }
        val recyclerCount = MediaType.publicationGridCount(requireContext()).items
        // Column count depends on the device's publication grid size
        genresList.layoutManager = GridLayoutManager(requireContext(), recyclerCount, GridLayoutManager.VERTICAL, false)
        genresList.adapter = genresAdapter
        // The newspaper and magazine rows scroll horizontally, while the genre list uses the
        // vertical grid above.
        paperList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        paperList.adapter = paperAdapter
        magazineList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        magazineList.adapter = magazineAdapter
        // Runs after the adapters are attached, because the observers it eventually registers push
        // data straight into them.
        findPublications()
        return view
    }

    /**
     * Needs a live fragment view, since viewLifecycleOwner is read here. Each call adds a new set
     * of observers, so calling it twice delivers every update twice. offlineList is captured once
     * and reused for every later emission.
     */
    fun observeViewModel(offlineList: List<PaperModal>) {
        try {
            val hostActivity = activity
            // With no host activity, such as after the fragment is detached, no observer is
            // registered.
            if (hostActivity != null) {
                // Observers are bound to this fragment's view lifecycle, so they stop when the
                // view is destroyed.
                viewModel.todayPapers.observe(viewLifecycleOwner) { presentList: List<PaperModal?>? ->
                    if (presentList != null) {
                        // syncPublications merges the fetched list with the offline copies; this
                        // path reads its paperModal result, while the magazine path reads
                        // magazineModal.
                        val paperModals = PublicationHelper.syncPublications(presentList.filterNotNull(), offlineList)
                        this.paperAdapter.getPapers(paperModals.paperModal)
                        // The placeholder hides only after a non-null list arrives, so it stays
                        // visible if none ever does.
                        paperSkeletonScreen.visibility = View.GONE
                    }
                }
                viewModel.genres.observe(viewLifecycleOwner) { list ->
                    if (list != null) {
                        genresAdapter.getGenres(list)
                        genreSkeletonScreen.visibility = View.GONE
                    }
                }
                viewModel.magazine.observe(viewLifecycleOwner) { presentList: List<PaperModal?>? ->
                    if (presentList != null) {
                        val magazines = PublicationHelper.syncPublications(presentList.filterNotNull(), offlineList)
                        magazineAdapter.getPapers(magazines.magazineModal)
                        magazineSkeletonScreen.visibility = View.GONE
                    }
                }
                viewModel.viewModelLoadError.observe(viewLifecycleOwner) { errorMessage: String? ->
                    if (errorMessage != null && errorMessage.isNotEmpty()) {
                        ToastHelper.showToast(
                            requireActivity(),
                            errorMessage,
                            Toast.LENGTH_LONG
                        )
                    }
                }
            }
        } catch (_: Exception) {
            ToastHelper.showToast(
                requireActivity(),
                requireActivity().getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }

    private fun findPublications() {
        try {
            // The activity and view owner are read on the main thread before the coroutine starts,
            // because the launched block runs on an IO thread.
            val hostActivity = requireActivity()
            val owner = viewLifecycleOwner
            CoroutineScope(Dispatchers.IO).launch {
                // Reading offline publications happens off the main thread.
                val result = PublicationHelper.findOfflinePublications(hostActivity)
                listOfPaperModal = result.listOfPaperModal
                // The code switches back to the UI thread because LiveData observers must be
                // registered on the main thread.
                hostActivity.runOnUiThread {
                    // The view check skips registration if the fragment's view is gone by the time
                    // loading finishes.
                    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED) && view != null) {
                        observeViewModel(listOfPaperModal)
                    }
                }
            }
        } catch (e:Exception){
            ToastHelper.showToast(
                requireActivity(),
                getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }
}
