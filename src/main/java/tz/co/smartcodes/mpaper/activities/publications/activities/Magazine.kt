/*
 * Shows a paged grid of magazines, either a general listing or the publications related to one
 * issue, with genre, country and language filter dialogs and a search shortcut. onCreate binds the
 * views, starts the filter-list and first-page requests on PublicationViewModel, and then calls
 * observeViewModel, whose LiveData observers store the filter lists and push each page into
 * AllPaperAdapter. A scroll listener asks for the next page near the end of the list. The
 * isLoading flag and totalPage keep it to one request at a time and stop it at the last page.
 * Empty-state messages arrive over EventBus, but only between onStart and onStop.
 */
package tz.co.smartcodes.mpaper.activities.publications.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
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

class Magazine : AppCompatActivity() {
    /**
     * Created on first use through ViewModelProvider scoped to this activity, so the same instance
     * and its LiveData outlive configuration changes.
     */
    private val viewModel: PublicationViewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }
    var userModal: UserModel? = null
    private lateinit var notFoundLayout: LinearLayout
    private lateinit var noDataText: TextView
    private lateinit var searchIcon: ImageView
    private lateinit var paperList: RecyclerView
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var loadingMore: ProgressBar
    private lateinit var genres: TextView
    private var countriesArray: List<CountryModal>? = null
    private var languagesArray: ArrayList<Language>? = null
    private var genresArray: List<GenresModal>? = null
    /**
     * Starts empty and is filled only by the papers observer.
     */
    private val userListAdapter = AllPaperAdapter(arrayListOf())
    var page = 1
    /**
     * Stays 0 until the first page response arrives, so the scroll listener cannot request page 2
     * before the server has reported a page count.
     */
    var totalPage = 0
    // Set while a page request is in flight; cleared when the page response or a load error arrives.
    var isLoading = false
    var hasPrevious = false
    var hasNext = false
    var category = 2
    lateinit var progressBar: ProgressBar
    var isScrolledToTop = true
    var issueId: String? = null
    /**
     * Holds every page received so far. It must stay a MutableList, because the papers observer
     * casts it to MutableList to append later pages.
     */
    var publications: List<PaperModal> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publication)
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        val title = intent.getStringExtra("title")
        toolbarTitle.text = title
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val context = this@Magazine
        userModal = LocalStorageHelper.getLocalUser(context)

        noDataText = findViewById(R.id.noDataTextId)

        notFoundLayout = findViewById(R.id.not_found_layout)
        notFoundLayout.visibility = View.GONE


        genres = findViewById(R.id.genres)

        searchIcon = findViewById(R.id.search_icon)
        searchIcon.visibility = View.VISIBLE


        searchIcon.setOnClickListener {
            TrackerService.trackUserEvent(this@Magazine, "magazines_search")
            val searchIntent = Intent(this@Magazine, Search::class.java)
            startActivity(searchIntent)
        }

        paperList = findViewById(R.id.today_newspaper_list)
        loadingMore = findViewById(R.id.loading_more)

        // These three requests fill the lists that the filter dialogs need. Until their observers
        // have stored a non-null result, the filter clicks below do nothing.
        viewModel.findCountries()
        viewModel.findGenres(userModal?.country)
        viewModel.findLanguages()
        // Read before the first page is requested, so findPublication sees it then and when
        // paging.
        issueId = intent.getStringExtra("issueID")
        findPublication()


        val filterGenres = findViewById<TextView>(R.id.genres)
        filterGenres.setOnClickListener {
            // The dialog gets a fresh ArrayList copy built from genresArray.
            if (genresArray != null) {
                DialogHelper.openDialog(
                    this,
                    ArrayList(genresArray!!),
                    PublicationType.magazine,
                    getString(R.string.genres)
                )
            }
        }


        val filterCountry = findViewById<TextView>(R.id.country)
        filterCountry.setOnClickListener {
            if (countriesArray != null) {
                DialogHelper.openCountryDialog(
                    this,
                    ArrayList(countriesArray!!),
                    PublicationType.magazine,
                    getString(R.string.country)
                )
            }
        }

        val filterLanguages = findViewById<TextView>(R.id.languages)
        filterLanguages.setOnClickListener {
            // Unlike the genre and country filters, the language filter also requires a non-empty
            // list.
            if (languagesArray != null && languagesArray!!.isNotEmpty()) {
                DialogHelper.openLanguageDialog(
                    this,
                    languagesArray!!,
                    PublicationType.magazine,
                    getString(R.string.language)
                )
            }
        }


        // The column count comes from MediaType.publicationGridCount. GridLayoutManager extends
        // LinearLayoutManager, which is why the scroll listener's casts succeed.
        val manager = GridLayoutManager(
            context,
            MediaType.publicationGridCount(context).items,
            RecyclerView.VERTICAL,
            false
        )
        paperList.layoutManager = manager
        paperList.adapter = userListAdapter

        paperSkeletonScreen = findViewById(R.id.newspaper_loader)
        paperList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with 20 items loaded, the first visible position at 14 and 6 children
                // on screen, 20 <= 14 + 6 holds, so the next page is requested if totalPage >
                // page.
                val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).childCount
                val totalCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                val previousCount = (recyclerView.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()

                // Load the next page once the end of the list is visible
                if (dy > 0) {
                    // isLoading is set before the request and cleared only by the papers or error
                    // observer, so repeated scroll callbacks cannot request the same page twice.
                    if (!isLoading) {
                        if (totalCount <= previousCount + visibleItemCount) {
                            if (totalPage > page) {
                                // page is advanced before the call because findPublication reads
                                // it.
                                page++
                                isLoading = true
                                loadingMore.visibility = View.VISIBLE
                                findPublication()
                            }
                        }
                    }
                } else if (dy < 0) {
                    // Updated only while scrolling upward. It is true when the first item is back
                    // in view.
                    isScrolledToTop = previousCount == 0
                }
            }
        })

        // Registered after the first request has been sent. LiveData still hands its latest value
        // to an observer once it becomes active, so an early response reaches this observer.
        observeViewModel()

    }

    /**
     * A non-empty issueId switches every page, the first included, to related publications.
     * issueId must parse as an Int, or toInt throws NumberFormatException. Otherwise the general
     * listing for category is fetched.
     */
    fun findPublication() {
        if (issueId != null && issueId!!.isNotEmpty()) {
            viewModel.findRelatedPublication(
                issueId!!.toInt(),
                userModal?.country,
                page
            )
        } else {
            viewModel.getPublications(category, page, userModal?.country)
        }

    }

    /**
     * Delivered only while the activity is registered between onStart and onStop. An empty message
     * hides the not-found layout and its text. Any other message becomes the text, and the layout
     * is shown.
     */
    @Subscribe
    fun subscribeNoContent(event: NoDataEventBus?) {
        val eventData = event?.eventData
        if (eventData == "") {
            notFoundLayout.visibility = View.GONE
            noDataText.visibility = View.GONE
        } else {
            noDataText.text = eventData.toString()
            notFoundLayout.visibility = View.VISIBLE
        }

    }

    /**
     * The try covers only reading the extras and registering the observers. The observer lambdas
     * run later, outside it.
     */
    private fun observeViewModel() {
        try {
            // These extras pick which adapter filter is applied to each page. The observer checks
            // langCode first, then countryCode, then genreId.
            val genreId = intent.getStringExtra("genreId")
            val name = intent.getStringExtra("name")
            val countryCode = intent.getStringExtra("countryCode")
            val countryName = intent.getStringExtra("countryName")
            val langCode = intent.getStringExtra("langCode")
            val langName = intent.getStringExtra("langName")


            viewModel.genres.observe(this) { genres ->
                genresArray = genres
            }

            viewModel.languageList.observe(this) { languages ->
                languagesArray = languages
            }

            viewModel.countryList.observe(this) { data ->
                countriesArray = data?.data
            }

            viewModel.papers.observe(this, Observer { it ->

                isLoading = false
                if (it != null) {
                    // Later pages are appended in place, while the first non-empty page starts a
                    // new mutable copy.
                    publications = if (publications.isNotEmpty()) {
                        (publications as MutableList).addAll(it.publications)
                        publications
                    } else {
                        it.publications.toMutableList()
                    }

                    totalPage = it.pageModal.totalPages
                    hasPrevious = it.hasPrevious
                    hasNext = it.hasNext

                    loadingMore.visibility = View.GONE

                    // The filtered branches give the adapter only the current page's publications,
                    // while the unfiltered branch gives it the whole accumulated list.
                    if (genreId != null || langCode != null || countryCode != null) {
                        if (langCode != null) {
                            paperSkeletonScreen.visibility = View.GONE
                            // The !! on langName requires the langName extra whenever langCode is
                            // present. The country and genre branches have the same requirement
                            // for countryName, and for genreId and name.
                            userListAdapter.getPapersByLanguage(
                                it.publications, langCode,
                                langName!!, PublicationCategory.Magazine
                            )
                            totalPage = it.pageModal.totalPages
                        } else if (countryCode != null) {
                            userListAdapter.getPapersByCountry(
                                it.publications, countryCode
                                , countryName!!, PublicationCategory.Magazine
                            )
                            paperSkeletonScreen.visibility = View.GONE
                            totalPage = it.pageModal.totalPages
                        } else {
                            userListAdapter.getPapersByGenre(
                                it.publications,
                                genreId!!, name!!, PublicationCategory.Magazine
                            )
                            paperSkeletonScreen.visibility = View.GONE
                            totalPage = it.pageModal.totalPages
                        }
                    } else {
                        notFoundLayout.visibility = View.GONE
                        noDataText.visibility = View.GONE

                        // The full accumulated list is passed, so the adapter is handed every page
                        // so far each time.
                        userListAdapter.getPaper(publications)
                        paperSkeletonScreen.visibility = View.GONE
                        totalPage = it.pageModal.totalPages
                    }
                }

            })

            // Only non-empty error messages are shown. Clearing isLoading here lets a later scroll
            // try again, starting from the page number that was already advanced.
            viewModel.viewModelLoadError.observe(this) {
                if (!it.isNullOrEmpty()) {
                    isLoading = false
                    showToast(it, Toast.LENGTH_LONG)
                }
            }
        } catch (ex: Exception) {
            ToastHelper.showToast(
                applicationContext,
                getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )

        }

    }

    /**
     * statusCode is passed as the toast duration. runOnUiThread lets this be called from a non-UI
     * thread.
     */
    private fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistration in onStop, so subscribeNoContent never
        // touches views while the activity is stopped.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
