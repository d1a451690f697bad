/*
 * Searches publications through SearchViewModel and shows the results in a grid, filtered by the
 * category of the selected tab. Typing is debounced and then requests page 1 of the query.
 * Scrolling down to the last item requests the next page. Every response arrives through the
 * searchPapers observer, which merges it into publications, replaces the list on page 1 and
 * appends on later pages, and then re-renders. The page, isLoading and publications fields are
 * shared between the scroll listener, the text watcher and that observer. Switching tabs
 * re-filters the stored list without a new request.
 */
package tz.co.smartcodes.mpaper.activities.search.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.publications.adapters.AllPaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.search.models.SearchModel
import tz.co.smartcodes.mpaper.activities.search.viewmodels.SearchViewModel
import tz.co.smartcodes.mpaper.home.MainSearchFragment

class Search : AppCompatActivity() {

    private val viewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }
    private lateinit var searchList: RecyclerView
    private lateinit var notFoundLayout: RelativeLayout
    private lateinit var emptyTextView: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var back: ImageButton
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var searchView: EditText
    private lateinit var loadingMore: ProgressBar
    /**
     * Starts empty; handleSearchResult pushes each filtered list into it through getPapers.
     */
    private val searchAdapter = AllPaperAdapter(ArrayList())
    /**
     * Bound to the main looper, so the debounced searches run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    /**
     * Page last requested for searchText. The text watcher resets it to 1 and the scroll listener
     * raises it; the observer compares it with 1 to choose between replacing and appending.
     */
    var page = 1
    var isScrolledToTop = true
    private var hasPrevious = false
    var hasNext = false
    /**
     * Total page count from the latest response; it bounds how far scrolling keeps requesting
     * pages.
     */
    var totalPage = 0
    /**
     * Unfiltered results of every page loaded for the current query; the tab filter is applied to
     * a copy only when rendering.
     */
    var publications: MutableList<PaperModal> = ArrayList()
    /**
     * Pending debounced search, kept so that the next keystroke can cancel it.
     */
    var runnable: Runnable? = null
    /**
     * Query that was last committed after the debounce; later page requests reuse it.
     */
    var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Loads page 1 for the empty query; its result is delivered once observeViewModel
        // registers the observer.
        viewModel.searchPublications(searchText, page)
        searchList = findViewById(R.id.search_list)
        notFoundLayout = findViewById(R.id.not_found_item)
        emptyTextView = findViewById(R.id.noDataTextId)
        notFoundLayout.visibility = View.GONE
        tabLayout = findViewById(R.id.tabLayout)
        back = findViewById(R.id.back)
        back.setOnClickListener { finish() }
        // Column count comes from MediaType.publicationGridCount.
        val layoutManager = GridLayoutManager(this, MediaType.publicationGridCount(this).items, RecyclerView.VERTICAL, false)
        searchList.layoutManager = layoutManager
        searchList.adapter = searchAdapter
        paperSkeletonScreen = findViewById(R.id.newspaper_loader)
        loadingMore = findViewById(R.id.loading_more)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position
                switchTab()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        searchView = findViewById(R.id.search)
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Debounce: run the search only after typing pauses for two seconds
            override fun onTextChanged(search: CharSequence, start: Int, before: Int, count: Int) {
                // Cancels the search queued by the previous keystroke, so only the last edit
                // within two seconds runs.
                runnable?.let { handler.removeCallbacks(it) }
                runnable = Runnable {
                    searchText = search.toString()
                    // A new query starts at page 1, so its result replaces the current list.
                    page = 1
                    viewModel.searchPublications(searchText, page)
                }
                handler.postDelayed(runnable!!, 2000)
            }

            override fun afterTextChanged(s: Editable) {}

        })
        searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastItemsPos = layoutManager.findFirstVisibleItemPosition()
                if (dy > 0) {
                    // Triggers when the last visible position reaches the end, e.g. first visible
                    // 14 plus 6 visible against 20 items, when no request is in flight, and when
                    // page does not exceed totalPage.
                    if (!isLoading && (totalItemCount <= (visibleItemCount + pastItemsPos)) && !(totalPage < page)) {
                        page += 1
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        viewModel.searchPublications(searchText, page)
                    }
                } else if (dy < 0) {
                    isScrolledToTop = pastItemsPos == 0
                }
            }
        })
        observeViewModel()
    }

    private fun observeViewModel() {
        try {
            viewModel.searchPapers.observe(this) { it ->
                isLoading = false
                // Page 1 replaces the current list; a later page is appended to it.
                handleSearchResult(it,getString(R.string.not_found_content), page == 1)
            }
            viewModel.viewModelLoadError.observe(this) { it ->
                if (!it.isNullOrEmpty()) {
                    isLoading = false
                    ToastHelper.showToast(applicationContext, it, Toast.LENGTH_LONG)
                }
            }
        } catch (e: Exception) {
            ToastHelper.showToast(applicationContext, getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }
    /**
     * Merges a response into publications in four cases. A non-empty page is appended to a
     * non-empty list when reset is false, e.g. 20 held plus 10 gives 30. An empty page leaves a
     * non-empty list unchanged when reset is false. Both lists empty gives a fresh empty list. Any
     * other case, including every reset, replaces the list with a copy of the response. A null
     * model does nothing.
     */
    private fun handleSearchResult(
        searchModel: SearchModel?,
        emptyText: String,
        reset: Boolean
    ) {
        searchModel?.let {
            // The same text is shown in the not-found layout whenever the filtered list is empty.
            val typeOfPaper = emptyText

            if (it.publications.isNotEmpty() && publications.isNotEmpty() && !reset) {
                publications.addAll((it.publications).toMutableList())
                publications
            } else if (it.publications.isEmpty() && publications.isNotEmpty() && !reset) {
                publications
            } else if ((it.publications.isEmpty() && publications.isEmpty())) {
                publications = ArrayList()
            } else {
                publications = (it.publications).toMutableList()
            }
            totalPage = it.totalPages
            hasPrevious = it.hasPrevious
            hasNext = it.hasNext
            // Filtering can leave nothing even when publications is non-empty, which brings up the
            // not-found view.
            var displayedPapers = filterPapersByCategory(publications)
            if (displayedPapers.isEmpty()) {
                notFoundLayout.visibility = View.VISIBLE
                val noTitle = typeOfPaper
                emptyTextView.text = noTitle
                val loader: LinearLayout = paperSkeletonScreen
                loader.visibility = View.GONE
                displayedPapers = emptyList()
            } else {
                notFoundLayout.visibility = View.GONE
                val loader: LinearLayout = paperSkeletonScreen
                loader.visibility = View.GONE
            }
            // Hides the next-page spinner whatever the outcome.
            loadingMore.visibility = View.GONE
            searchAdapter.getPapers(displayedPapers)
        }
    }

    // Maps the selected tab to a publication category id
    private fun filterPapersByCategory(papers: List<PaperModal>): List<PaperModal> {
        // Tab 3 maps to category 4, so category 3 is never shown.
        val categoryIndexToId = mutableMapOf(
            1 to 1,
            2 to 2,
            3 to 4
        )
        // Position 0, and -1 when no tab is selected, fall back to index 1, so they show the same
        // category as tab 1.
        val selectedTabIndex = when (tabLayout.selectedTabPosition) {
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 1
        }
        val desiredCategoryId = categoryIndexToId[selectedTabIndex]
        return papers.filter { paper ->
            paper.categoryId.let {
                // A paper with a null categoryId never matches.
                it?.toInt() == desiredCategoryId
            }
        }
    }

    private fun switchTab(){
        // The current list is shown again, filtered for the newly selected tab.
        viewModel.searchPapers.value?.let { handleSearchResult(it.copy(publications = publications), getString(R.string.not_found_content), true) }
    }
    companion object {

        /**
         * Returns a new MainSearchFragment, not this activity.
         */
        fun newInstance(): MainSearchFragment {
            return MainSearchFragment()
        }
    }
}
