/*
 * Lists the signed-in user's library of publications in a paged grid, lets the user tick some or
 * all of them, and downloads each ticked one again. onCreate binds the views, requests page 1 from
 * PublicationViewModel, and wires the listeners. observeViewModel merges each page it receives
 * into publications and hands that list to RestorePaperAdapter. Row taps and the check-all box
 * record PaperModal entries in selectedPubs, and markCheckItems pushes that state onto the visible
 * checkboxes. The restore button deduplicates the selection and starts a downloadFile coroutine
 * per item, whose progress updates the shared restore views.
 */
package tz.co.smartcodes.mpaper.activities.publications.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.CheckBoxEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.publications.adapters.RestorePaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import tz.co.smartcodes.mpaper.activities.search.activities.Search

class RestoreLibrary : AppCompatActivity() {

    /**
     * Created on first access through ViewModelProvider, so the same PublicationViewModel instance
     * is used by the first request, later page loads and the observers in observeViewModel.
     */
    private val viewModel : PublicationViewModel by lazy {
        ViewModelProvider(this).get(PublicationViewModel::class.java)
    }
    private lateinit var loadingMore: ProgressBar
    /**
     * Built with an empty list; observeViewModel later passes it the merged publications list
     * through getPapers.
     */
    private val paperListAdapter = RestorePaperAdapter(arrayListOf())
    private lateinit var paperList: RecyclerView
    private lateinit var checkAll: CheckBox
    private lateinit var searchIcon: ImageView
    /**
     * Set from each page response; the scroll listener only asks for another page while totalPage
     * is greater than page.
     */
    var totalPage: Int = 0
    /**
     * Guards against requesting the next page twice; it is set before a page request and cleared
     * when the page data or a load error arrives.
     */
    var isLoading = false
    private lateinit var restoreLayout: LinearLayout
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var restoreAction: LinearLayout
    private lateinit var noDataText: TextView
    var hasNext: Boolean = false
    private lateinit var itemsText: TextView
    private var hasPrevious: Boolean = false
    private var userModal: UserModel? = null
    private lateinit var paperSkeletonScreen: LinearLayout
    /**
     * Can hold the same PaperModal more than once, checked or unchecked, because every toggle
     * appends. The entries are the objects in publications, so their checked flag always reflects
     * the latest toggle; the restore button deduplicates by id before use.
     */
    private var selectedPubs = mutableListOf<PaperModal>()
    /**
     * Chooses what markCheckItems applies during scroll re-syncs and row taps; only the check-all
     * listener changes it.
     */
    private var checkBoxStatus = CheckBoxEnumType.isNoneChecked
    private lateinit var restoreButton: TextView
    private lateinit var downloadText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var customD: Dialog
    /**
     * Lets restoreAction open MainActivity; the restore button sets it right after it has launched
     * the downloads.
     */
    private var downloadComplete = false
    /**
     * Replaced wholesale on the first page and appended to on later pages, so adapter positions
     * map into this list.
     */
    var publications = mutableListOf<PaperModal>()
    /**
     * Next page to request; it starts at 1 and is only incremented by the scroll listener.
     */
    var page = 1
    var category = 1
    var isScrolledToTop = true

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_library)
        val context = this@RestoreLibrary

        // Bind layout elements to variables
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        restoreLayout = findViewById(R.id.restore_layout)
        restoreAction = findViewById(R.id.restore_action)
        restoreButton = findViewById(R.id.restore_all)
        progressBar = findViewById(R.id.progress_bar)
        downloadText = findViewById(R.id.download_text)
        itemsText = findViewById(R.id.items)
        noDataText = findViewById(R.id.noDataTextId)
        notFoundLayout = findViewById(R.id.not_found_layout)
        loadingMore = findViewById(R.id.loading_more)
        restoreLayout.visibility = View.GONE
        notFoundLayout.visibility = View.GONE
        toolbarTitle.text = getString(R.string.restore)

        // Initialize toolbar
        setSupportActionBar(toolbar)
        // The custom toolbar_title view shows the title, so the action bar's own title is hidden
        // while the up arrow stays.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
            finish()
        }

        // Initialize user related data
        userModal = LocalStorageHelper.getLocalUser(context)
        // Requests page 1 at once; with no stored user, 0 and an empty token are sent in place of
        // the id and token.
        viewModel.findPublicationsLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)
        paperList = findViewById<RecyclerView>(R.id.newspaper_list)
        checkAll = findViewById<CheckBox>(R.id.check_all)
        searchIcon = findViewById<ImageView>(R.id.search_icon)
        searchIcon.visibility = View.VISIBLE
        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(context, "restore_library_search")
            val searchIntent = Intent(context, Search::class.java)
            startActivity(searchIntent)
        }
        // The span count is half of publicationGridCount's items; for example, 6 items gives a
        // 3-column grid.
        val  mLayoutManager = GridLayoutManager(context,
            MediaType.publicationGridCount(context).items/2, GridLayoutManager.VERTICAL,
            false)
        paperList.layoutManager = mLayoutManager
        paperList.adapter = paperListAdapter

        // Handle on click listener all library items
        paperList.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                paperList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // Runs on each tap. It installs fresh listeners on that row's card and
                    // checkbox and then fires the card click, so the toggle happens in the
                    // listeners rather than here.
                    override fun onItemClick(view: View, position: Int) {
                        val checked = view.findViewById<CheckBox>(R.id.check_item)
                        val cardClick = view.findViewById<CardView>(R.id.restore_card)

                        // Flips the checkbox and stores the new state on the paper at this adapter
                        // position, then re-syncs that row through markCheckItems.
                        cardClick.setOnClickListener {
                            if (!checked.isChecked) {
                                checked.isChecked = true
                                val paper = publications[position]
                                paper.position = position
                                paper.checked = true
                                selectedPubs.add(paper)
                            } else {
                                checked.isChecked = false
                                val paper = publications[position]
                                paper.position = position
                                paper.checked = false
                                selectedPubs.add(paper)
                            }
                            markCheckItems(checkBoxStatus, position)
                        }
                        // Setting isChecked in the card listener also fires this listener, so one
                        // tap appends the same paper to selectedPubs twice; distinctBy at restore
                        // removes the repeats.
                        checked.setOnCheckedChangeListener { _, isCheck ->
                            if (isCheck) {
                                checked.isChecked = true
                                val paper = publications[position]
                                paper.position = position
                                paper.checked = true
                                selectedPubs.add(paper)
                            } else {
                                checked.isChecked = false
                                val paper = publications[position]
                                paper.position = position
                                paper.checked = false
                                selectedPubs.add(paper)
                            }
                            markCheckItems(checkBoxStatus, position)
                        }
                        // RecyclerItemClickListener consumes the tap, so it is handed to the row here.
                        cardClick.performClick()
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                    }

                }
            )
        )
        paperList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

                if (dy > 0) {
                    // Scrolling down
                    if (!isLoading && totalItemCount <= (firstVisibleItemPosition + visibleItemCount) &&
                        totalPage > page ) {
                        page++
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        viewModel.findPublicationsLibrary(userModal?.userId?.toInt() ?: 0, userModal?.token ?: "", page)
                    }
                } else if (dy < 0) {
                    // Scrolling up
                    isScrolledToTop = firstVisibleItemPosition == 0
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change re-applies the selection to whatever rows are now on
                // screen. isLoading is cleared when the page response or a load error arrives.
                markCheckItems(checkBoxStatus, -1)
            }
        })

        // Mark and unmark all checkboxes
        checkAll.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                // Stores each paper's index as its position so later per-row syncs can match it by
                // adapter position.
                for ((index, paper) in publications.withIndex()) {
                    paper.position = index
                    paper.checked = true
                    selectedPubs.add(paper)
                }
                checkBoxStatus = CheckBoxEnumType.isCheckedAll
                // null tells markCheckItems to force every visible row to the check-all state.
                markCheckItems(CheckBoxEnumType.isCheckedAll, null)
            } else {
                checkBoxStatus = CheckBoxEnumType.isNoneChecked
                markCheckItems(CheckBoxEnumType.isNoneChecked, null)
                // The papers keep checked = true after the clear; a later toggle appends them
                // again and overwrites the flag.
                selectedPubs.clear()
            }
        }
        val restore = findViewById<TextView>(R.id.restore)
        restore.setOnClickListener {
            if (selectedPubs.isNotEmpty()) {
                // distinctBy keeps one entry per id, and the filter keeps only papers whose
                // current flag is true. For example, a paper ticked then unticked appears twice
                // but is dropped here.
                val selectedPublications = selectedPubs.distinctBy { it.id }
                    .filter { it.checked == true }

                // Shows the count that is actually downloaded, after deduplication.
                itemsText.text = "${selectedPublications.size} ${getString(R.string.items)}"

                // Loop through selected items and start a download for each
                for (paper in selectedPublications) {
                    // Each call launches its own coroutine, so the downloads run without waiting
                    // for each other.
                    downloadFile(paper)
                }
                // Set once all downloads are launched, not when they report 100%.
                downloadComplete = true
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.select_publication),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        restoreAction.setOnClickListener {
            // Before any restore, the tap shows the download-in-progress toast instead of
            // navigating.
            if (downloadComplete) {
                val goMain = Intent(this, MainActivity::class.java)
                startActivity(goMain)
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.download_progress),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        paperSkeletonScreen = findViewById(R.id.newspaper_loader)
        // Called after all views are bound, because the observers write to them as soon as data is
        // posted.
        observeViewModel()
    }

    /**
     * With pos null, every visible row is forced to the checkAll state. With pos -1, visible rows
     * are re-synced from selectedPubs by the id held in each row's position text view, which keeps
     * recycled views from showing a stale check after scrolling. With any other pos, only the
     * visible child whose adapter position matches a selected paper's stored position is updated.
     */
    private fun markCheckItems(checkStatus: CheckBoxEnumType, pos: Int?) {
        try {
            // Only attached children, the rows on screen, are touched; off-screen rows get their
            // state when they scroll in and this runs again.
            for (index in 0 until paperList.childCount) {
                val childView: View = paperList.getChildAt(index)
                val checkBox: CheckBox = childView.findViewById(R.id.check_item)
                val mData: TextView = childView.findViewById(R.id.position)
                if (pos != null) {
                    if (pos == -1) {
                        val lastPosition = mData.text.toString()
                        if (selectedPubs.isNotEmpty()) {
                            // The lookup finds the first entry with that id, which is the shared
                            // object, so its checked flag is current.
                            val check = selectedPubs.firstOrNull { it.id == lastPosition }
                            // With no matching paper, the row's checkbox is read but left
                            // unchanged.
                            check?.let { checkBox.isChecked = it.checked!! } ?: run { checkBox.isChecked }
                        } else {
                            checkBox.isChecked
                        }
                    } else {
                        val childPosition = paperList.getChildAdapterPosition(childView)
                        // Only the first entry stored with this adapter position is considered,
                        // and it is applied only when that position is the one just tapped.
                        val selected = selectedPubs.firstOrNull { it.position == childPosition }
                        if (selected != null && selected.position == pos) {
                            checkBox.isChecked = selected.checked!!
                        }
                    }
                } else {
                    when (checkStatus) {
                        CheckBoxEnumType.isCheckedAll -> checkBox.isChecked = true
                        CheckBoxEnumType.isNoneChecked -> checkBox.isChecked = false
                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while walking the rows, such as a row missing one of the views,
            // becomes a generic toast rather than a crash.
            showMessage(getString(R.string.something_wrong), 1)
        }
    }

    private fun observeViewModel() {
        try {
            TrackerService.trackUserEvent(this@RestoreLibrary,"restore_library")
            // Observe data posted
            viewModel.libraryPublicationData.observe(this) { pubData ->
                isLoading = false
                if (pubData != null) {
                    if (publications.isNotEmpty()) {
                        publications.addAll(pubData.publications)
                    } else {
                        publications = pubData.publications.toMutableList()
                    }
                    // Removes repeats by id that can occur when a page overlaps items already
                    // held, keeping the first copy, so positions stay unique per publication.
                    publications = publications.distinctBy { it.id }.toMutableList()
                    restoreLayout.visibility = View.VISIBLE
                    // Total pages comes from the response and limits further scroll-triggered
                    // loads.
                    totalPage = pubData.totalPages
                    hasPrevious = pubData.hasPrevious
                    hasNext = pubData.hasNext

                    loadingMore.visibility = View.GONE
                    notFoundLayout.visibility = View.GONE
                    noDataText.visibility = View.GONE
                    // The whole merged list is passed on each page, not just the new items.
                    paperListAdapter.getPapers(publications)
                    paperSkeletonScreen.visibility = View.GONE
                }
            }
            // Only a non-empty error message clears isLoading and is shown; an empty one is
            // ignored.
            viewModel.viewModelLoadError.observe(this) { error ->
                if (error != null && error.isNotEmpty()) {
                    isLoading = false
                    showMessage(error, 1)
                }
            }
        } catch (e: Exception) {
            showMessage(getString(R.string.something_wrong), 1)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun downloadFile(paper: PaperModal) {
        try {
            restoreAction.visibility = View.VISIBLE
            // Runs on the main dispatcher; the progress callback still goes through runOnUiThread,
            // so view updates are on the UI thread whichever thread reports them.
            CoroutineScope(Dispatchers.Main).launch {
                PublicationHelper.downloadPdf(applicationContext, paper) { pair ->
                    runOnUiThread {
                        // All downloads write to the same text, so with several running it shows
                        // whichever one reported last.
                        restoreButton.text = "${pair.first}%"
                        // pair.first is taken as a percentage: 100 hides the spinner and shows
                        // done, and any other value shows downloading.
                        if (pair.first == 100) {
                            progressBar.visibility = View.INVISIBLE
                            downloadText.text = getString(R.string.done)
                        } else {
                            downloadText.text = getString(R.string.downloading)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            showMessage(getString(R.string.something_wrong), 1)
        }
    }

    /**
     * The message is posted to the UI thread, so callers on any thread can use it; code is passed
     * through to ToastHelper unchanged.
     */
    private fun showMessage(errorMessage: String, code: Int) {
        runOnUiThread {
            ToastHelper.showToast(applicationContext, errorMessage, code)
        }
    }
}
