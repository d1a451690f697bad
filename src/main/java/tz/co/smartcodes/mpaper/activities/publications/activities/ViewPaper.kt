/*
 * Shows one paper issue, passed in as JSON under the "paper" extra, with its title, frequency,
 * price, date, cover, story and a read button. On create it logs an impression and asks the view
 * model for related publications of the same issue. An observer then fills a horizontal list with
 * them and builds calendar event days from them. Clicking a day in the calendar dialog opens a new
 * instance of this screen for any related paper whose formatted date matches that day. Pressing
 * read either opens a saved PDF or requests the content; the content response either starts a
 * download, whose progress drives the button label and `percentage`, or sends the user to
 * checkout.
 */
package tz.co.smartcodes.mpaper.activities.publications.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.ParseException
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applandeo.materialcalendarview.CalendarView
import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationKey
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.publications.adapters.PaperAdapter
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel

class ViewPaper : AppCompatActivity() {

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Assigned only when the "paper" extra is present; without it, the read of paperModal.issue in
     * onCreate throws because the lateinit was never set.
     */
    lateinit var paperModal: PaperModal
    /**
     * Null when no user is stored locally; findPublication dereferences it with !!, so in that
     * case the content request fails into that method's catch and shows the error toast.
     */
    private var userModal: UserModel? = null
    /**
     * Created lazily on first use, so the impression call in onCreate is what creates it.
     */
    private val viewModel: PublicationViewModel by lazy {
        ViewModelProvider(this)[PublicationViewModel::class.java]
    }
    private lateinit var calendarView: CalendarView
    /**
     * These paging flags are overwritten by each papers response.
     */
    var hasNext = false
    var hasPrevious = false
    var isLoading = false
    private lateinit var paperList: RecyclerView
    private lateinit var paperSkeletonScreen: LinearLayout
    private lateinit var seeAll: TextView
    /**
     * Starts empty and is filled through getPaper each time the papers observer fires.
     */
    private val paperListAdapter = PaperAdapter(arrayListOf())
    /**
     * Last download progress reported by downloadPaperFile; a value of 100 makes the read button
     * open the saved file directly instead of requesting content again.
     */
    var percentage = 0
    internal lateinit var read: AppCompatButton
    /**
     * Grows by one EventDay per publication in every papers response and is handed whole to the
     * calendar each time the dialog opens.
     */
    private val events: MutableList<EventDay> = ArrayList()
    private lateinit var publicationStory: TextView
    /**
     * Sent as the page number of the related-publications request; nothing shown changes it from
     * 1.
     */
    var page = 1
    var totalPage = 0
    var category = 1
    var isScrolledToTop = true
    /**
     * Merged list of all related papers received, searched by date when a calendar day is clicked.
     */
    var publications = mutableListOf<PaperModal>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_paper)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_title)
        val paperString: String? = intent.getStringExtra("paper")
        if (paperString != null) {
            paperModal = gson.fromJson(paperString, PaperModal::class.java)
        }
        // Must run before captureImpression and the related request, both of which take the user.
        userModal = LocalStorageHelper.getLocalUser(this)
        toolbarTitle.text = paperModal.issue.title
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The back arrow both triggers the normal back handling and finishes this screen.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
            finish()
        }
        val readFrequency: TextView = findViewById(R.id.frequency)
        readFrequency.text = paperModal.issue.frequency
        // Needs paperModal and userModal set, so it must stay after the lines that read the extra
        // and the stored user.
        captureImpression()
        // The file path is the library key plus the paper id; the read button opens the same path.
        val isFileDownloaded: Boolean =
            PublicationHelper.checkDownloadedFile(this, PublicationKey.library + paperModal.id)
        val price: TextView = findViewById(R.id.price)
        seeAll = findViewById(R.id.see_newspapers)

        // Price is compared as text, so only exactly "0" counts as free. Otherwise a "library"
        // extra, when given, is shown as-is; failing that, the price must parse as an integer
        // (e.g. "1500" gives 1500) or toInt throws, and the converted pair is joined with a space.
        if (paperModal.issue.price == "0") {
            price.text = getString(R.string.free)
        } else {
            val libPrice = intent.getStringExtra("library")
            if (libPrice != null) {
                price.text = libPrice
            } else {
                val displayPrice = PublicationHelper.convertDisplayPaperPrice(
                    this,
                    paperModal.issue.price.toInt(), paperModal.issue.currency
                )
                val displayedPrice: String = "${displayPrice.first} ${displayPrice.second}"
                price.text = displayedPrice
            }
        }
        val date: TextView = findViewById(R.id.date)
        // A missing timestamp leaves a single space rather than empty text.
        if (paperModal.publicationTimestamp != null) {
            date.text = PublicationHelper.customDateFormat(paperModal.publicationTimestamp!!)
        } else {
            date.text = " "
        }
        val coverImage: ImageView = findViewById(R.id.cover)
        // The cover is scaled to fit within a 400 by 600 request, with the placeholder shown until
        // it loads.
        Glide.with(coverImage)
            .load(paperModal.coverLink)
            .apply(
                RequestOptions().fitCenter().override(400, 600).placeholder(R.drawable.placeholder)
            )
            .into(coverImage)
        bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.bottomSheet))
        val displayMetrics = resources.displayMetrics
        // Peek height is half the screen, e.g. 1200 px on a 2400 px tall display.
        bottomSheetBehavior.peekHeight = (displayMetrics.heightPixels / 2)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                print(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        val openCalendar: LinearLayout = findViewById(R.id.open_calendar)
        // Calendar days are marked only from publications already received, so opening it before
        // the papers response shows no events.
        openCalendar.setOnClickListener {
            if (date.text != null)
                viewCalender()
        }
        // Passes the issue title and id so the newspapers screen can list that issue's papers.
        seeAll.setOnClickListener {
            val activity = Intent(applicationContext, Newspapers::class.java)
                .putExtra("title", paperModal.issue.title)
                .putExtra("issueID", paperModal.issue.id)

            startActivity(activity)
        }
        paperList = findViewById(R.id.today_newspaper_list)
        // The issue id is a string converted with toInt, and the country is null when no user is
        // stored.
        viewModel.findRelatedPublication(paperModal.issue.id.toInt(), userModal?.country, page)
        val paperListManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        paperList.layoutManager
        paperList.layoutManager = paperListManager
        paperList.adapter = paperListAdapter
        observeViewModel()
        // Assigned after observeViewModel; lifecycle-bound observers receive values only once the
        // activity is started, after onCreate has finished, so the lateinit is already set by
        // then.
        paperSkeletonScreen = findViewById(R.id.publication_loader)
        // A tap on a related paper only applies a fade transition; it does not open that paper.
        paperList.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext, paperList, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )
        read = findViewById(R.id.read)
        // An already saved file changes the label to open before any click.
        if (isFileDownloaded) {
            read.text = getString(R.string.open_item)
        }
        publicationStory = findViewById(R.id.story)
        publicationStory.text = paperModal.publicationStory?.story ?: " "
        read.setOnClickListener {
            // Download finished: open the saved file
            if (percentage == 100) {
                // Click listeners run on the main thread, so this block runs immediately.
                runOnUiThread {
                    val path: String = PublicationKey.library + paperModal.id
                    read.text = getString(R.string.open_item)
                    PublicationHelper.openPdfFile(this, path, paperModal.issue.title)
                }
            } else {
                // The label shows a wait message first. If the helper reports PublicationKey.none,
                // meaning nothing could be opened, the content request follows; showToast later
                // resets this label on errors.
                read.text = getString(R.string.read_wait)
                val fileResponse = PublicationHelper.openPdfFile(
                    this,
                    PublicationKey.library + paperModal.id,
                    paperModal.issue.title)
                if (fileResponse == PublicationKey.none.toString()) {
                    findPublication()
                }
            }

        }
    }

    private fun observeViewModel() {
        try {
            viewModel.papers.observe(this) { response ->
                response?.let {
                    // The first response replaces the empty list and later ones are appended, e.g.
                    // two responses of 10 papers give 20 searchable papers.
                    publications = if (publications.isNotEmpty()) {
                        publications.addAll(response.publications.toMutableList())
                        publications
                    } else {
                        response.publications.toMutableList()
                    }
                    totalPage = response.pageModal.totalPages
                    hasPrevious = response.hasPrevious
                    hasNext = response.hasNext
                    paperList.visibility = View.VISIBLE
                    paperSkeletonScreen.visibility = View.GONE
                    // The adapter receives the whole response object, not the merged list.
                    paperListAdapter.getPaper(it)
                    for (publication in response.publications) {
                        try {
                            // The release date goes through three steps: it is parsed as ISO,
                            // reformatted with inputFormat, then parsed back with simpleDateFormat
                            // into a Calendar. A null release date leaves the Calendar at the
                            // current time, so that paper is marked on today.
                            val parsedItem = publication.releaseDate?.let {
                                PublicationHelper.isoFormat.parse(it)
                            }
                            val formattedDateString =
                                parsedItem?.let {
                                    PublicationHelper.inputFormat.format(parsedItem)
                                }

                            val formattedItem =
                                formattedDateString?.let { PublicationHelper.simpleDateFormat.parse(it) }
                            val date = Calendar.getInstance()
                            if (formattedItem != null) {
                                date.time = formattedItem
                            }
                            events.add(
                                EventDay(
                                    date,
                                    R.drawable.ic_baseline_brightness_1_24,
                                    Color.parseColor("#00B17A")
                                )
                            )

                        } catch (e: Exception) {
                            // A failure on one publication shows a toast and resets the read
                            // label, and the loop goes on with the next one.
                            showToast(getString(R.string.something_wrong))
                        }
                    }
                }
            }
            // This error observer is registered once, so each error message is toasted a single
            // time, including those of the content request made on read.
            viewModel.viewModelLoadError.observe(this, Observer { msg ->
                if (!msg.isNullOrEmpty()) {
                    ToastHelper.showToast(this, msg, Toast.LENGTH_LONG)
                }
            })

        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong))
        }
    }

    private fun findPublication() {
        try {
            TrackerService.trackUserEvent( this, "view_story", Pair("title", "title"))
            // Throws when no user is stored, landing in the catch below.
            viewModel.getPublicationContent(userModal!!, paperModal)
            // The observer is registered only once, so each emission runs the download or
            // checkout a single time.
            if (!viewModel.publication.hasObservers()) viewModel.publication.observe(this@ViewPaper) { response ->
                response?.let {
                    // Any status other than 1 starts the download. Status 1 shows the response
                    // message and opens checkout instead.
                    if (response.status != 1) {
                        TrackerService.trackUserEvent(applicationContext, "read_paper")
                        downloadPaperFile()
                    } else {
                        TrackerService.trackUserEvent( applicationContext, "confirm_newspaper_topup")
                        runOnUiThread { confirmPaymentDialog(response.message) }
                    }
                }
            }
        } catch (e: Exception) {
            // Shown directly rather than through showToast, so the read button keeps its wait
            // label here.
            ToastHelper.showToast(
                applicationContext,
                getString(R.string.something_wrong),
                Toast.LENGTH_LONG
            )
        }
    }

    private fun downloadPaperFile() {
        try {
            // Progress arrives as a Pair whose first value is a percent.
            CoroutineScope(Dispatchers.Main).launch {
                PublicationHelper.downloadPdf(applicationContext, paperModal) { percentage ->
                    runOnUiThread {
                        this@ViewPaper.percentage = percentage.first
                        // E.g. 42 shows "42%", while 100 shows the open label and lets the next
                        // click open the file.
                        read.text = if (percentage.first == 100) getString(R.string.open)
                        else "${percentage.first}%"
                    }
                }
            }
        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong))
        }
    }

    private fun viewCalender() {
        try {
            // Uses a translucent full-screen theme, with the window sized to full width and
            // content height.
            val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.pop_calendar)
            dialog.show()
            dialog.setCancelable(true)
            calendarView = dialog.findViewById(R.id.calendarView)
            val forWardButton = calendarView.resources.getDrawable(R.drawable.ic_round_arrow_forward_ios_24)
            calendarView.setForwardButtonImage(forWardButton)
            val backButton = calendarView.resources.getDrawable(R.drawable.ic_round_arrow_back_ios_24)
            calendarView.setPreviousButtonImage(backButton)
            calendarView.setEvents(events)
            calendarView.setOnDayClickListener(object : OnDayClickListener {
                override fun onDayClick(eventDay: EventDay) {
                    // The dialog closes before matching. Each paper whose customDateFormat text
                    // equals outputFormat applied to the clicked day opens its own screen, so
                    // several matches start several screens and none starts nothing.
                    val clickedDayCalendar = eventDay.calendar
                    dialog.dismiss()
                    TrackerService.trackUserEvent( this@ViewPaper, "calender_newspaper")
                    for (paper in publications) {
                        try {
                            val publicationTimestamp = paper.publicationTimestamp
                            if (publicationTimestamp != null) {
                                val paperTime =
                                    PublicationHelper.customDateFormat(publicationTimestamp)
                                val selectedDay =
                                    PublicationHelper.outputFormat.format(clickedDayCalendar.time)
                                if (selectedDay == paperTime) {
                                    TrackerService.trackUserEvent(this@ViewPaper, "calender_newspaper_view")
                                    viewPaperPage(paper)
                                }
                            }
                        } catch (e: ParseException) {
                            showToast(getString(R.string.something_wrong))
                        }
                    }
                }
            })
        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong))
        }
    }

    /**
     * Serialises the paper under the same "paper" key that onCreate parses, so the new screen
     * shows the chosen paper.
     */
    internal fun viewPaperPage(paperModal: PaperModal) {
        val intent = Intent(this, ViewPaper::class.java)
        intent.putExtra("paper", gson.toJson(paperModal))
        startActivity(intent)
    }

    /**
     * A null message falls back to the no-balance text, and the current paper is passed to
     * checkout as JSON.
     */
    private fun confirmPaymentDialog(message: String?) {
        val msg = message ?: getString(R.string.no_balance)
        showToast(msg)
        TrackerService.trackUserEvent(this, "newspaper_topup")
        val purchaseIntent = Intent(this, Checkout::class.java)
        purchaseIntent.putExtra("paper", gson.toJson(paperModal))
        startActivity(purchaseIntent)
    }

    /**
     * Failures are ignored so that a failed impression never stops the screen from opening.
     */
    private fun captureImpression() {
        try {
            viewModel.saveImpression(userModal, paperModal)
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the read label before the toast, so any error or checkout redirect routed here leaves
     * the button ready to be pressed again.
     */
    internal fun showToast(message: String) {
        runOnUiThread {
            read.text = getString(R.string.read_now)
            ToastHelper.showToast(applicationContext, message, Toast.LENGTH_LONG)
        }
    }

}
