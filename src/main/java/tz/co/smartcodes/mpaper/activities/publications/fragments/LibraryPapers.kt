/*
 * Shows the signed-in user's library of papers in a grid and loads more pages as the user scrolls.
 * onCreateView requests the first page if nothing is held yet, builds the grid and attaches a
 * scroll listener that asks the view model for the next page near the end of the list.
 * observeViewModel receives each page, adds it to publications and hands the whole list to the
 * adapter. The isLoading flag is shared by the listener and both observers so that only one page
 * request is in flight at a time.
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

class LibraryPapers : Fragment() {
    //view model variables
    private val viewModel: PublicationViewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }

    private var userModal: UserModel? = null
    var publications: MutableList<PaperModal> = ArrayList()
    private lateinit var paperList: RecyclerView
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var loadingMore: ProgressBar
    /**
     * Starts empty and is filled only through getPapers when a page arrives.
     */
    private val paperListAdapter = LibraryPaperAdapter(arrayListOf())

    //pagination variables
    var page = 1
    var category = 1
    var totalPage = 0
    private var hasPrevious = false
    var hasNext = false
    var isScrolledToTop = true
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    lateinit var progressBar: ProgressBar
    private lateinit var paperSkeleton: LinearLayout
    /**
     * Holds the last response object so a repeated delivery of that same object can be told apart
     * from a new page.
     */
    private var lastLibraryData: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            LayoutInflater.from(container!!.context).inflate(
                R.layout.fragment_library_publication,
                container, false
            )
        userModal = LocalStorageHelper.getLocalUser(requireActivity())
        // publications is a field of the fragment, not of the view, so a re-created view that
        // still holds pages reuses them and sends no new request.
        if (publications.isEmpty()) {
            viewModel.findNewspapersLibrary(
                userModal?.userId?.toInt() ?: 0,
                userModal?.token ?: "",
                page
            )
        }
        paperList = view.findViewById(R.id.papers_list)
        noDataText = view.findViewById(R.id.noDataTextId)
        notFoundLayout = view.findViewById(R.id.not_found_layout)
        loadingMore = view.findViewById(R.id.loading_more)
        notFoundLayout.visibility = View.GONE
        val gridLayoutManager = GridLayoutManager(
            requireContext(),
            MediaType.publicationGridCount(requireActivity()).items,
            GridLayoutManager.VERTICAL,
            false
        )
        paperList.layoutManager = gridLayoutManager
        paperList.adapter = paperListAdapter
        paperSkeleton = view.findViewById(R.id.newspaper_loader)

        paperList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast succeeds because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (dy > 0) { // Scrolling down
                    // Triggers when the last item is on screen. For example, with 20 items, the
                    // first visible at 14 and 6 visible, 20 <= 20 and a request is sent.
                    if (!isLoading && totalItemCount <= (firstVisibleItemPosition + visibleItemCount)) {
                        // Stops at the last page. With totalPage 3 and page 2, page becomes 3 and
                        // is fetched. After that, 3 > 3 fails and no further requests are sent.
                        if (totalPage > page) {
                            page++
                            isLoading = true
                            loadingMore.visibility = View.VISIBLE
                            viewModel.findNewspapersLibrary(
                                userModal?.userId?.toInt() ?: 0,
                                userModal?.token ?: "",
                                page
                            )
                        }
                    }
                } else if (dy < 0) { // Scrolling up
                    // Only updated on upward scrolls, so it stays false after scrolling down until
                    // the user scrolls back to the first item.
                    isScrolledToTop = firstVisibleItemPosition == 0
                }
            }
        })

        // LOAD VIEW MODEL DATA
        observeViewModel() // observe data from api
        return view
    }

    private fun observeViewModel() {
        // Only the registration of the observers is inside this block. The callbacks run later,
        // outside it.
        try {

            // View model data
            viewModel.libraryNewspapersData.observe(viewLifecycleOwner) { data ->
                isLoading = false
                if (data != null) {
                    // LiveData hands its latest value to a new observer, such as after the view is
                    // re-created. The identity check keeps that page from being appended a second
                    // time.
                    publications = if (data === lastLibraryData) {
                        publications
                    } else if (publications.isNotEmpty()) {
                        // Later pages are appended in arrival order. The first page below replaces
                        // the empty list instead.
                        publications.addAll(data.publications.toMutableList())
                        publications
                    } else {
                        data.publications.toMutableList()
                    }
                    lastLibraryData = data
                    totalPage = data.totalPages
                    hasPrevious = data.hasPrevious
                    hasNext = data.hasNext
                    // The adapter gets the full accumulated list each time, not just the new page.
                    paperListAdapter.getPapers(publications)

                    // Any response hides the skeleton, the bottom spinner and both empty-state
                    // views.
                    paperSkeleton.visibility = View.GONE
                    loadingMore.visibility = View.GONE
                    notFoundLayout.visibility = View.GONE
                    noDataText.visibility = View.GONE
                }
            }

            viewModel.viewModelLoadError.observe(viewLifecycleOwner) { message ->
                if (!message.isNullOrEmpty()) {
                    // Clearing the flag lets the scroll listener send requests again after a
                    // failure.
                    isLoading = false
                    showToast(message, 1)
                }
            }

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong), 1)
        }
    }

    // SHOW TOASTER
    private fun showToast(message: String, statusCode: Int) {
        // Posts the toast to the main thread, whichever thread calls this.
        requireActivity().runOnUiThread {
            ToastHelper.showToast(requireActivity(), message, statusCode)
        }
    }


    companion object {
        // FRAGMENT INSTANCE
        fun newInstance(): LibraryPapers {
            // Takes no arguments, so every instance starts at page 1 with an empty list.
            return LibraryPapers()
        }
    }
}
