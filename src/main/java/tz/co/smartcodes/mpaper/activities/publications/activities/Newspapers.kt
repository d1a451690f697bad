/*
 * Shows a paged grid of newspaper publications and lets the user filter it through genre, country
 * and language dialogs. onCreate asks the activity-scoped PublicationViewModel for countries,
 * genres, languages and the first page of publications, then wires the dialogs and an
 * endless-scroll listener. LiveData observers store the lookup lists for the dialogs, append each
 * page to the shared publications list and pass the whole list to the adapter. The page, totalPage
 * and isLoading fields are shared between the scroll listener and the page observer, and together
 * they keep more than one page request from being in flight at a time. While the activity is
 * started, an EventBus subscription shows or hides the not-found layout.
 */
package tz.co.smartcodes.mpaper.activities.publications.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.DialogHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.eventbus.NoDataEventBus
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationCategory
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.publications.adapters.AllPaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import tz.co.smartcodes.mpaper.activities.search.activities.Search

@Suppress("DEPRECATION")
class Newspapers : AppCompatActivity() {
    /**
     * Created on first access, which is the findCountries call in onCreate, and scoped to this
     * activity through ViewModelProvider.
     */
    private val viewModel: PublicationViewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }

    /**
     * Starts empty; every page response hands it the full accumulated list, not only the new page.
     */
    private val userListAdapter = AllPaperAdapter(ArrayList())
    var userModal: UserModel? = null
    /**
     * One-based page number; the scroll listener increments it before calling findPublication, so
     * the request always uses the new value.
     */
    var page = 1
    /**
     * Stays at 1 in this code and is sent only on the category path of findPublication.
     */
    var category: Int = 1
    private lateinit var paperList: RecyclerView
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var loadingMore: ProgressBar
    var isScrolledToTop = true
    /**
     * Holds all pages loaded so far, in request order.
     */
    var publications: MutableList<PaperModal> = ArrayList()
    /**
     * Stays 0 until the first page arrives, and while it is 0 the scroll check totalPage > page
     * never passes.
     */
    var totalPage = 0
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading: Boolean = false
    private var genresArray: List<GenresModal>? = null
    private lateinit var searchIcon: ImageView
    private var countriesArray: List<CountryModal>? = null
    private lateinit var noDataText: TextView
    private lateinit var notFoundLayout: LinearLayout
    var hasNext: Boolean = false
    private lateinit var genres: TextView
    lateinit var progressBar: ProgressBar
    var hasPrevious: Boolean = false
    private var languagesArray: ArrayList<Language>? = null
    /**
     * Taken from the "issueID" extra; when it is non-empty, findPublication loads related
     * publications instead of the category listing.
     */
    var issueId:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publication)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val title: TextView = findViewById(R.id.toolbar_title)
        title.text = intent.getStringExtra("title")
        setSupportActionBar(toolbar)
        // setSupportActionBar on the previous line is what makes supportActionBar non-null here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        viewModel.findCountries()
        val context = this

        // Must run before findGenres and findPublication, which pass userModal?.country to the view model.
        userModal = LocalStorageHelper.getLocalUser(context)
        viewModel.findGenres(userModal?.country)
        viewModel.findLanguages()
        noDataText = findViewById(R.id.noDataTextId)
        notFoundLayout = findViewById(R.id.not_found_layout)
        notFoundLayout.visibility = View.GONE

        genres = findViewById(R.id.genres)

        paperSkeletonScreen = findViewById(R.id.newspaper_loader)
        loadingMore = findViewById(R.id.loading_more)

        searchIcon = findViewById(R.id.search_icon)
        searchIcon.visibility = View.VISIBLE
        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(context, "newspapers_search")
            startActivity(Intent(context, Search::class.java))
        }

        paperList = findViewById(R.id.today_newspaper_list)
        // Must be read before findPublication below, because that method branches on it.
        issueId = intent.getStringExtra("issueID");

        findPublication()
        // Genres
        genres.setOnClickListener {
            // genresArray stays null until the genres observer fires, so a tap before then does
            // nothing.
            genresArray?.let { genres ->
                DialogHelper.openDialog(this,
                    ArrayList(genres), PublicationType.newspaper, getString(R.string.genres))
            }
        }
        // countries
        findViewById<TextView>(R.id.country).setOnClickListener {
            countriesArray?.let { countries ->
                DialogHelper.openCountryDialog(this,
                    ArrayList(countries), PublicationType.newspaper, getString(R.string.country))
            }
        }
        // language
        findViewById<TextView>(R.id.languages).setOnClickListener {
            val  languages = languagesArray
            // The dialog opens only once a non-empty language list has arrived.
            if (languages != null && languages.isNotEmpty()) {
                DialogHelper.openLanguageDialog(this,
                    languages, PublicationType.newspaper, getString(R.string.language))

            }
        }

        // The span count comes from MediaType.publicationGridCount, so the number of columns can
        // vary with the context.
        val gridLayoutManager =
            GridLayoutManager(context, MediaType.publicationGridCount(context).items,
                RecyclerView.VERTICAL,false)


        paperList.layoutManager = gridLayoutManager
        paperList.adapter = userListAdapter

        // Loads the next page once the end of the list is reached
        paperList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                val layoutManager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()

                // Only downward scrolls can trigger a load; upward scrolls only update
                // isScrolledToTop.
                if (dy > 0) {
                    // Loading starts when the last adapter item is on screen, and stops once the
                    // last page is shown: with totalPage 3 and page 3, no further page is requested.
                    if (!isLoading
                            && totalItemCount <= firstVisibleItemPosition + visibleItemCount
                            && totalPage > page
                    ) {
                        page += 1
                        // Set before the request so that further scroll events during loading skip
                        // this block.
                        isLoading = true
                        loadingMore.visibility = View.VISIBLE
                        findPublication()
                    }
                } else if (dy < 0) {
                    isScrolledToTop = firstVisibleItemPosition == 0
                }
            }
        })


        observeViewModel()
    }

    /**
     * Posts to the UI thread so callers on any thread can show the toast; it uses the application
     * context, so the toast does not depend on this activity's window.
     */
    private fun showToast(message: String,statusCode:Int) {
        runOnUiThread {
            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }

    // Related publications when opened for an issue, otherwise the category listing
    fun findPublication() {
        // toInt requires issueId to hold a decimal integer, otherwise it throws
        // NumberFormatException.
        if(this.issueId != null &&  this.issueId.toString().isNotEmpty()){
            this.viewModel.findRelatedPublication(this.issueId.toString().toInt(),this.userModal?.country, this.page)

        }else{
            this.viewModel.getPublications(this.category, this.page, this.userModal?.country)
        }
    }

    /**
     * EventBus delivers events here only between register in onStart and unregister in onStop.
     */
    @Subscribe
    fun subscribeNoContent(noData: NoDataEventBus?) {
        val eventData = noData?.eventData
        // An empty string hides the not-found layout and its text; any other value is shown as the
        // message.
        if (eventData == "") {
            notFoundLayout.visibility = View.GONE
            noDataText.visibility = View.GONE
        } else {
            noDataText.text = eventData.toString()
            notFoundLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The filter extras are read once here and captured by the papers observer, so one activity
     * instance keeps a single filter mode.
     */
    private fun observeViewModel() {
        try {
            val viewID = intent.getStringExtra("genreId")
            val genreName = intent.getStringExtra("name")
            val countryCode = intent.getStringExtra("countryCode")
            val countryName = intent.getStringExtra("countryName")
            val langCode = intent.getStringExtra("langCode")
            val langName = intent.getStringExtra("langName")
            viewModel.genres.observe(this) { genre ->
                this.genresArray = genre
            }
            viewModel.languageList.observe(this){ language ->
                languagesArray =  language
            }
            viewModel.countryList.observe(this) { countries ->
                this.countriesArray = countries?.data
            }
            // isLoading is cleared first, so a null response also lets the scroll listener request
            // again.
            viewModel.papers.observe(this) { paper ->
                isLoading = false
                if (paper != null) {
                    // The first non-empty page replaces the list and later pages are appended to
                    // it; for example, pages of 10 and 10 give the adapter 10 and then 20 items.
                    publications = if (publications.isNotEmpty()) {
                        publications.addAll(paper.publications.toMutableList())
                        publications
                    } else {
                        paper.publications.toMutableList()
                    }
                    totalPage = paper.pageModal.totalPages
                    hasPrevious = paper.hasPrevious
                    hasNext = paper.hasNext


                    loadingMore.visibility = View.GONE
                    // Filter precedence: no filter extras means a plain listing, then langCode,
                    // then countryCode, then genreId; only the first matching branch runs.
                    if (viewID == null && langCode == null && countryCode == null) {
                        notFoundLayout.visibility = View.GONE
                        noDataText.visibility = View.GONE
                        userListAdapter.getPaper(this.publications)
                        paperSkeletonScreen.visibility = View.GONE
                        totalPage = paper.pageModal.totalPages

                    } else if (langCode != null) {
                        paperSkeletonScreen.visibility = View.GONE
                        // langName!! requires a "langName" extra whenever "langCode" is present.
                        userListAdapter.getPapersByLanguage(this.publications,langCode, langName!!, PublicationCategory.Newspaper)
                        totalPage = paper.pageModal.totalPages

                    } else if (countryCode != null) {
                        userListAdapter.getPapersByCountry(
                            this.publications,
                            countryCode,
                            countryName!!,PublicationCategory.Newspaper
                        )
                        paperSkeletonScreen.visibility = View.GONE
                        totalPage = paper.pageModal.totalPages

                    } else if (viewID != null) {
                        userListAdapter.getPapersByGenre(
                            this.publications,
                            viewID,
                            genreName!!,PublicationCategory.Newspaper
                        )
                        paperSkeletonScreen.visibility = View.GONE
                        totalPage = paper.pageModal.totalPages
                    } else{
                        notFoundLayout.visibility = View.GONE
                        noDataText.visibility = View.GONE
                        userListAdapter.getPaper(this.publications)
                        paperSkeletonScreen.visibility = View.GONE
                        totalPage = paper.pageModal.totalPages
                    }
                }
            }
            // Null or empty error values are ignored; any other value clears isLoading, so
            // scrolling can trigger another request, and is shown as a toast.
            viewModel.viewModelLoadError.observe(this) { value: String? ->
                if (!value.isNullOrEmpty()) {
                    isLoading = false
                    showToast(value, 1)
                }
            }

        } catch (e: Exception) {
            // Only exceptions thrown while reading extras and registering observers reach this
            // catch; observer bodies run later, outside the try.
            showToast(getString(R.string.something_wrong), 1)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        val notificationFragment = data.toString()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so the bus holds this activity only while it is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


}
