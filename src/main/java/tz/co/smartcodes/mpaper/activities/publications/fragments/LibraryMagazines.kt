/*
 * Shows a user's library magazines in a paged grid, fetching pages through PublicationViewModel
 * and appending each arriving page to the shown list. onCreateView reads the stored user, requests
 * page 1 when nothing is loaded, wires the grid and a scroll listener that asks for later pages,
 * then registers the observers. Each page response clears isLoading, merges publications, records
 * the paging counts and hides the loaders, while an error message clears isLoading and shows a
 * toast. The page, isLoading, totalPage and publications fields are the state shared between the
 * scroll listener and the observers.
 */
package tz.co.smartcodes.mpaper.activities.publications.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.publications.adapters.LibraryPaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel

class LibraryMagazines : Fragment() {
    private lateinit var magazineList: RecyclerView
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    lateinit var progressBar: ProgressBar
    private lateinit var loadingMore: ProgressBar
    private lateinit var magazineSkeletonScreen: LinearLayout
    /**
     * Total pages reported by the latest response; the scroll listener asks for more only while
     * this exceeds page.
     */
    var totalPage = 0
    var userModal: UserModel? = null
    private  var hasPrevious = false
    var hasNext = false
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    private val viewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }
    private val paperListAdapter = LibraryPaperAdapter(arrayListOf())
    /**
     * Last page requested, starting at 1; the code only ever increases it.
     */
    var page = 1
    var category = 1
    var isScrolledToTop: Boolean = true
    companion object {
        fun newInstance() = LibraryMagazines()
    }
    /**
     * Publications accumulated across every loaded page, handed to the adapter after each
     * response.
     */
    var publications: MutableList<PaperModal> = ArrayList()
    /**
     * The last response object merged into publications, kept so that the same response delivered
     * again is not appended twice.
     */
    private var lastLibraryData: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(container!!.context).inflate(
            R.layout.fragment_library_publication,
            container,
            false
        )

        userModal = LocalStorageHelper.getLocalUser(requireActivity())
        // The first page is requested when the view is built and nothing is loaded yet. With no
        // stored user, id 0 and an empty token are sent.
        if (publications.isEmpty()) viewModel.findMagazinesLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)

        magazineList = view.findViewById(R.id.papers_list)
        noDataText= view.findViewById(R.id.noDataTextId)
        notFoundLayout = view.findViewById(R.id.not_found_layout)
        loadingMore = view.findViewById(R.id.loading_more)
        notFoundLayout.visibility = View.GONE
        // The column count comes from MediaType.publicationGridCount for the current activity.
        magazineList.layoutManager = GridLayoutManager(requireContext(), MediaType.publicationGridCount(requireActivity()).items, GridLayoutManager.VERTICAL, false)
        magazineList.adapter = paperListAdapter
        magazineSkeletonScreen = view.findViewById(R.id.newspaper_loader)
        magazineList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // GridLayoutManager is a subclass of LinearLayoutManager, so this cast holds for
                // the grid set above.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // Only downward scrolls can load a page. For example, with 20 items, first visible
                // position 14 and 6 children on screen, 20 <= 14 + 6 holds, so if totalPage is 3
                // and page is 2 the listener moves to page 3.
                if (dy > 0) {
                    // Loads the next page only when the last item is on screen and no request is
                    // pending. The page number is raised before the request, so
                    // the fetch asks for the new page.
                    if (!isLoading && totalItemCount <= (pastVisibleItem + visibleItemCount) && totalPage > page) {
                        page++
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        viewModel.findMagazinesLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)
                    }
                }else if (dy < 0){
                    // Tracked only on upward scrolls; it is true once the first visible position
                    // is 0.
                    isScrolledToTop = pastVisibleItem == 0
                }
              }
        })
        observeViewModel()

        return view
    }

    private fun observeViewModel(){
        try {
            // Both observers are tied to the fragment's view.
            viewModel.libraryMagazinesData.observe(viewLifecycleOwner){ libraryData ->
                isLoading = false
                if (libraryData != null){
                    // LiveData hands its current value to a newly registered observer, so after
                    // the view is rebuilt the same object arrives again; this identity check stops
                    // its items being appended a second time, while the paging fields below are
                    // still refreshed.
                    if (libraryData !== lastLibraryData) {
                    lastLibraryData = libraryData
                    // The first page becomes a fresh mutable copy; later pages are added onto the
                    // existing list, keeping earlier pages in order.
                    publications = if (publications.isNotEmpty()) {
                        publications.addAll(libraryData.publications.toMutableList())
                        publications
                    } else libraryData.publications.toMutableList()
                    }
                    totalPage = libraryData.totalPages
                    hasPrevious = libraryData.hasPrevious
                    hasNext = libraryData.hasNext
                    paperListAdapter.getPapers(publications)
                    magazineSkeletonScreen.visibility = View.GONE
                    loadingMore.visibility = View.GONE
                    notFoundLayout.visibility = View.GONE
                    noDataText.visibility = View.GONE
                }
            }
            viewModel.viewModelLoadError.observe(viewLifecycleOwner) {  errorMessage ->
                if (!errorMessage.isNullOrEmpty()){
                    isLoading = false
                    showToast(errorMessage, 1)
                }
            }
        }catch (e: Exception){
            showToast(getString(R.string.something_wrong), 1)
        }
    }

    private fun showToast(message:String, statusCode:Int) {
        // Posts the toast to the main thread, so callers need not already be on it.
        requireActivity().runOnUiThread {
            ToastHelper.showToast(requireActivity(),
                message,statusCode)
        }
    }
}
