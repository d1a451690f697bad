/*
 * Robolectric tests of reading features: home tab lists, newspaper paging and filters, the paper
 * screen, the content check with its encrypted download, search, the library tab and restore. Each
 * test resets the shared backend's state, signs in a user, launches screens through AppTestSupport
 * and asserts on adapter contents, started intents, shared preferences, stored files and backend
 * records. Some tests skip the UI: they fetch editions straight from backend URLs with paper(),
 * then call PublicationViewModel or PublicationHelper directly. Lists are read two ways: titles()
 * sees only laid-out rows, while adapter counts and models see every item.
 */
package tz.co.smartcodes.mpaper.activities.publications

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pdftron.pdf.controls.DocumentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.books.fragments.LibraryBooks
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers
import tz.co.smartcodes.mpaper.activities.publications.activities.RestoreLibrary
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.activities.publications.adapters.PaperAdapter
import tz.co.smartcodes.mpaper.activities.search.activities.Search
import java.io.File
import backend.PaymentsArea
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationContent
import tz.co.smartcodes.mpaper.activities.publications.viewmodels.PublicationViewModel
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationData

/** Jobs: browse, search and read newspapers and magazines; my library and restoring downloads. */
@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {

    /**
     * Fetched once per test instance; its state is reset before each test in setUp.
     */
    private val server = AppTestSupport.backend()

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun setUp() {
        server.state().reset()
        AppTestSupport.setNetwork(true)
    }

    private fun recycler(root: Activity, id: Int): RecyclerView = root.findViewById(id)

    /**
     * Reads only the rows currently laid out, not all adapter items, and needs an R.id.title view
     * in every row.
     */
    private fun titles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    /** The latest toast's text, plain or in the app's own toast layout. */
    private fun toastText(): String =
        ShadowToast.getLatestToast().view?.findViewById<TextView>(R.id.message)?.text?.toString()
            ?: ShadowToast.getTextOfLatestToast()

    /**
     * Counts log entries that contain the substring, so tests compare counts taken before and
     * after an action.
     */
    private fun requests(path: String) = server.requests().count { it.contains(path) }

    /**
     * Clicks the bottom bar cell whose content description is "item N". single() fails if the tabs
     * were duplicated.
     */
    private fun tab(main: MainActivity, id: Int) {
        val cells = ArrayList<View>()
        main.window.decorView.findViewsWithText(cells, "item $id", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        cells.single().performClick()
        AppTestSupport.idle()
    }

    /** Opens the newspaper list, waits for it, and opens the item with this title in ViewPaper. */
    private fun openFromNewspapers(title: String): ViewPaper {
        val list = AppTestSupport.launch(Newspapers::class.java, Intent().putExtra("title", "Newspapers"))
        val grid = recycler(list, R.id.today_newspaper_list)
        assertTrue(AppTestSupport.waitFor { titles(grid).contains(title) })
        // Takes the first laid-out row whose title matches, so the chosen title must be on screen.
        val row = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == title }
        row.findViewById<View>(R.id.cover).performClick()
        return AppTestSupport.follow(list) as ViewPaper
    }

    @Test
    fun homeTabShowsTodaysPapersMagazinesAndActivePromotionsAndSeeAllOpensTheList() {
        AppTestSupport.signIn("1")
        val main = AppTestSupport.launch(MainActivity::class.java)
        val papers = recycler(main, R.id.today_newspaper_list)
        val promos = recycler(main, R.id.promo_list)
        // All three lists are awaited together, because they load separately.
        assertTrue(AppTestSupport.waitFor { papers.adapter!!.itemCount > 0 && promos.adapter!!.itemCount > 0 &&
                recycler(main, R.id.magazine_list).adapter!!.itemCount > 0 })
        // one (latest) edition a title offered in Tanzania; Kenya's own magazine offered in TZ too
        assertEquals(listOf("Daily News", "Habari Leo", "Daily Nation", "Business Times"),
            (papers.adapter as PaperAdapter).papers.map { it.issue.title })
        assertEquals(listOf("Sports Weekly", "Femina Life"),
            (recycler(main, R.id.magazine_list).adapter as PaperAdapter).papers.map { it.issue.title })
        // active promotions of type 1 in Tanzania only
        assertEquals(2, promos.adapter!!.itemCount)
        assertTrue(AppTestSupport.texts(promos).contains("Read every paper"))

        main.findViewById<View>(R.id.see_newspapers).performClick()
        assertTrue(AppTestSupport.follow(main) is Newspapers)
        // every edition of the active magazines
        main.findViewById<View>(R.id.see_all_magazine).performClick()
        val magazines = AppTestSupport.follow(main) as Magazine
        assertTrue(AppTestSupport.waitFor { titles(recycler(magazines, R.id.today_newspaper_list)) == listOf("Sports Weekly", "Femina Life", "Femina Life") })
    }

    @Test
    fun aRecreatedMainScreenKeepsOneSetOfTabsAndTheOneShownSelected() {
        // Built directly instead of through AppTestSupport so the test can call recreate. The
        // finally block tears it down even when an assertion fails.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // A tab other than the first is chosen before recreation, so the check can see which
            // selection survives.
            tab(controller.get(), 3)
            controller.recreate()
            AppTestSupport.idle()
            val main = controller.get()
            fun tabs() = main.supportFragmentManager.fragments.filter { it.tag in listOf("1", "2", "3", "4") }
            // Four tab fragments after recreation means no second set was added.
            assertEquals(4, tabs().size)
            assertEquals(listOf("3"), tabs().filter { !it.isHidden }.map { it.tag })
            tab(main, 1)
            // Switching tabs still works on the recreated screen and hides the previous one.
            assertEquals(listOf("1"), tabs().filter { !it.isHidden }.map { it.tag })
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun newspaperListPagesAndFiltersByGenreCountryAndLanguage() {
        AppTestSupport.signIn("1")
        val list = AppTestSupport.launch(Newspapers::class.java, Intent().putExtra("title", "Newspapers"))
        val grid = recycler(list, R.id.today_newspaper_list)
        // The first page shows 6 items. Scrolling past the end loads the second page, for 9 in
        // all.
        assertTrue(AppTestSupport.waitFor { grid.adapter!!.itemCount == 6 })
        grid.scrollBy(0, 5000)
        assertTrue(AppTestSupport.waitFor { grid.adapter!!.itemCount == 9 })

        // the genre filter dialog opens the list of that genre
        list.findViewById<View>(R.id.genres).performClick()
        AppTestSupport.idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val genres = dialog.findViewById<RecyclerView>(R.id.list)
        // A second idle lets the dialog's list lay out its rows before they are read.
        AppTestSupport.idle()
        val business = (0 until genres.childCount).map { genres.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title).text == "Business" }
        business.findViewById<View>(R.id.genreItemLayout).performClick()
        val byGenre = AppTestSupport.follow(list) as Newspapers
        assertTrue(AppTestSupport.waitFor { titles(recycler(byGenre, R.id.today_newspaper_list)) == listOf("Business Times") })

        // Starts a Newspapers screen with a placeholder title plus the given filter extras.
        fun filtered(vararg extras: Pair<String, String>): Newspapers {
            val intent = Intent().putExtra("title", "x")
            extras.forEach { intent.putExtra(it.first, it.second) }
            return AppTestSupport.launch(Newspapers::class.java, intent)
        }
        val kenya = filtered("countryCode" to "KE", "countryName" to "Kenya")
        assertTrue(AppTestSupport.waitFor { titles(recycler(kenya, R.id.today_newspaper_list)) == listOf("Daily Nation") })
        val swahili = filtered("langCode" to "SW", "langName" to "Swahili")
        // A title with two editions in that language is listed twice.
        assertTrue(AppTestSupport.waitFor { titles(recycler(swahili, R.id.today_newspaper_list)) == listOf("Habari Leo", "Habari Leo") })
        // a genre without newspapers says so
        val sports = filtered("genreId" to "3", "name" to "Sports")
        // The empty message is built from the genre name.
        assertTrue(AppTestSupport.waitFor { sports.findViewById<TextView>(R.id.noDataTextId).text == "No Newspaper found in Sports Genre" })
    }

    @Test
    fun viewPaperShowsBackIssuesRecordsTheImpressionAndSeeAllListsTheTitle() {
        val user = AppTestSupport.signIn("1")
        val paper = openFromNewspapers("Daily News")
        // The paper screen lists four issues of the same title.
        assertTrue(AppTestSupport.waitFor { recycler(paper, R.id.today_newspaper_list).adapter!!.itemCount == 4 })
        assertTrue(AppTestSupport.waitFor {
            // The impression is written asynchronously, for resource "104" and the signed-in
            // user's id.
            server.state().array("publications", "impressions").any {
                it.asJsonObject["resourceId"].asString == "104" && it.asJsonObject["userId"].asString == user.userId
            }
        })
        paper.findViewById<View>(R.id.see_newspapers).performClick()
        val issues = AppTestSupport.follow(paper) as Newspapers
        assertTrue(AppTestSupport.waitFor { titles(recycler(issues, R.id.today_newspaper_list)).let { it.size == 4 && it.all { t -> t == "Daily News" } } })
    }

    @Test
    fun newspaperGenreFilterOffersTheGenresOfTheUsersCountry() {
        AppTestSupport.signIn("2")
        val list = AppTestSupport.launch(Newspapers::class.java, Intent().putExtra("title", "Newspapers"))
        assertTrue(AppTestSupport.waitFor { recycler(list, R.id.today_newspaper_list).adapter!!.itemCount > 0 })
        list.findViewById<View>(R.id.genres).performClick()
        AppTestSupport.idle()
        val genres = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list)
        AppTestSupport.idle()
        // User "2" is offered genres in exactly this order.
        assertEquals(listOf("News", "Business", "Sports"), titles(genres))
    }

    @Test
    fun subscriberReadsDownloadsEncryptedCopyAndOpensItAgainWithoutTheNetwork() {
        AppTestSupport.signIn("2")
        AppTestSupport.markPaid("2")
        // Baseline count of the file's downloads, since other requests may already be in the log.
        val downloads = requests("files/publications/131.pdf")
        val paper = openFromNewspapers("Business Times")
        val read = paper.findViewById<TextView>(R.id.read)
        read.performClick()
        val prefs = LocalStorageHelper.getSharePreferences(paper)
        // Both the button label and the stored "pdfFile131" entry must change before the file is
        // read.
        assertTrue(AppTestSupport.waitFor { read.text == "Open" && prefs.getString("pdfFile131", null) != null })
        val stored = File(paper.filesDir, "library131.pdf").readBytes()
        // The stored bytes do not start with the PDF header, so the copy on disk is not plain PDF.
        assertFalse(String(stored.copyOf(5)) == "%PDF-")
        assertTrue(server.state().logs().any { it.contains("content allowed: publication 131 user 2") })

        // The second click opens the viewer on a decrypted copy. "2 pages" shows that it parsed as
        // a PDF.
        read.performClick()
        // the viewer gets the decrypted copy: the stand-in's two-page edition
        val viewer = AppTestSupport.follow(paper) as DocumentActivity
        assertTrue(AppTestSupport.texts(viewer.window.decorView).contains("2 pages"))

        // a second visit: the button offers the stored copy, which opens with no request
        val again = AppTestSupport.launch(ViewPaper::class.java, Intent().putExtras(paper.intent))
        val readAgain = again.findViewById<TextView>(R.id.read)
        assertEquals("Open", readAgain.text)
        val contentBefore = requests("publications/content")
        readAgain.performClick()
        AppTestSupport.idle()
        assertEquals(DocumentActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The stored copy opens without a content check. The file was downloaded exactly once in
        // the whole test.
        assertEquals(contentBefore, requests("publications/content"))
        assertEquals(downloads + 1, requests("files/publications/131.pdf"))
    }

    @Test
    fun userWithoutSubscriptionOrBalanceIsToldAndSentToCheckout() {
        // User "1" has neither subscription nor balance here, so reading is refused.
        AppTestSupport.signIn("1")
        val downloads = requests("files/publications/104.pdf")
        val paper = openFromNewspapers("Daily News")
        paper.findViewById<View>(R.id.read).performClick()
        var next: Intent? = null
        assertTrue(AppTestSupport.waitFor { shadowOf(paper).nextStartedActivity?.also { next = it } != null })
        assertEquals(Checkout::class.java.name, next!!.component!!.className)
        assertTrue(toastText().startsWith("Your balance is not enough to read Daily News"))
        // After the refusal nothing is downloaded and no stored-file entry is written.
        assertEquals(downloads, requests("files/publications/104.pdf"))
        assertTrue(LocalStorageHelper.getSharePreferences(paper).getString("pdfFile104", null) == null)
    }

    @Test
    fun searchTabShowsGenresAndTodaysPublicationsAndTextSearchOpensAResult() {
        AppTestSupport.signIn("1")
        val main = AppTestSupport.launch(MainActivity::class.java)
        tab(main, 4)
        val genres = recycler(main, R.id.genres)
        // The search tab loads 4 genres and 4 publications.
        assertTrue(AppTestSupport.waitFor { genres.adapter!!.itemCount == 4 && recycler(main, R.id.paper_list).adapter!!.itemCount == 4 })

        val search = AppTestSupport.launch(Search::class.java)
        val results = recycler(search, R.id.search_list)
        assertTrue(AppTestSupport.waitFor { results.adapter!!.itemCount > 0 })
        // the second page is added once; a new query then starts again at page 1
        results.scrollBy(0, 5000)
        // After the second page loads there are 12 publications. Idling on and comparing distinct
        // ids rules out a page being added twice.
        assertTrue(AppTestSupport.waitFor { search.publications.size == 12 })
        AppTestSupport.idle(500)
        assertEquals(12, search.publications.map { it.id }.toSet().size)
        fun query(text: String) {
            search.findViewById<EditText>(R.id.search).setText(text)
            // The clock moves 2.1 s after each edit before any result is checked.
            AppTestSupport.idle(2100)
        }
        query("habari")
        assertTrue(AppTestSupport.waitFor { titles(results) == listOf("Habari Leo", "Habari Leo") })
        // each tab shows the current list once, however often it is chosen
        query("sports")
        assertTrue(AppTestSupport.waitFor { search.publications.size == 1 })
        val tabs = search.findViewById<TabLayout>(R.id.tabLayout)
        // Choosing tabs 2, 1, 2 in turn must still leave a single row, not one copy per selection.
        for (tab in listOf(2, 1, 2)) tabs.getTabAt(tab)!!.select()
        assertTrue(AppTestSupport.waitFor { titles(results) == listOf("Sports Weekly") })
        tabs.getTabAt(0)!!.select()
        search.findViewById<EditText>(R.id.search).setText("daily")
        AppTestSupport.idle(2100)
        // titles() sees laid-out rows, which are compared as a set, while itemCount counts all 6
        // results.
        assertTrue(AppTestSupport.waitFor { titles(results).toSet() == setOf("Daily News", "Daily Nation") && results.adapter!!.itemCount == 6 })
        results.getChildAt(0).findViewById<View>(R.id.cover).performClick()
        assertTrue(AppTestSupport.follow(search) is ViewPaper)

        search.findViewById<EditText>(R.id.search).setText("no such paper")
        AppTestSupport.idle(2100)
        assertTrue(AppTestSupport.waitFor { search.findViewById<TextView>(R.id.noDataTextId).text == "No content found" })
    }

    @Test
    fun libraryTabMergesTheUsersPublicationsWithStoredCopiesAndOpensThem() {
        AppTestSupport.signIn("2")
        // a copy stored on the device (as a download leaves it) of an edition not in the library
        val json = java.net.URL(server.baseUrl() + "publications/10/previous?status=1&page=1").readText()
        val stored = getGson().fromJson(json, PublicationData::class.java).data.publications.first { it.id == "104" }
        // Writes the plain downloaded bytes to a file, then saves it the way a download leaves it:
        // encrypted, with its record.
        val file = File(AppTestSupport.context().filesDir, "plain104").apply { writeBytes(java.net.URL(stored.documentLink).readBytes()) }
        PublicationHelper.saveEncryptedPdfData(AppTestSupport.context(), file, stored)
        // and a restored copy of one that is in the library too: it is listed once
        val restored = paper("12", "121")
        val copy = File(AppTestSupport.context().filesDir, "plain121").apply { writeBytes(java.net.URL(restored.documentLink).readBytes()) }
        PublicationHelper.saveEncryptedPdfData(AppTestSupport.context(), copy, restored)

        val main = AppTestSupport.launch(MainActivity::class.java)
        tab(main, 3)
        val all = main.supportFragmentManager.findFragmentByTag("3")!!.requireView()
        val papers = all.findViewById<RecyclerView>(R.id.today_newspaper_list)
        val magazines = all.findViewById<RecyclerView>(R.id.magazine_list)
        // Papers are Daily Nation, then the stored-only 104, with the duplicate 121 merged away.
        assertTrue(AppTestSupport.waitFor { titles(papers) == listOf("Daily Nation", "Daily News") && titles(magazines) == listOf("Sports Weekly") })
        papers.getChildAt(1).findViewById<View>(R.id.cover).performClick()
        // The stored-only edition opens from a file: URI.
        assertEquals("file", shadowOf(main).nextStartedActivity.data!!.scheme)
        magazines.getChildAt(0).findViewById<View>(R.id.cover).performClick()
        // The library magazine opens from its remote file URL.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().endsWith("files/publications/211.pdf"))
    }

    @Test
    fun theBooksLibraryListsTheUsersPublications() {
        AppTestSupport.signIn("2")
        val host = AppTestSupport.launch(FragmentActivity::class.java)
        // LibraryBooks is hosted in a plain FragmentActivity, so it is tested apart from the main
        // screen.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, LibraryBooks.newInstance()).commitNow()
        val list = recycler(host, R.id.papers_list)
        assertTrue(AppTestSupport.waitFor { list.adapter!!.itemCount > 0 })
        // The loader is hidden once the list has items.
        assertEquals(View.GONE, host.findViewById<View>(R.id.newspaper_loader).visibility)
    }

    @Test
    fun restoreDownloadsTheCheckedPublicationsAndReturnsToMain() {
        AppTestSupport.signIn("2")
        val restore = AppTestSupport.launch(RestoreLibrary::class.java)
        // nothing checked yet: restore asks for a choice, and going on waits for downloads
        restore.findViewById<View>(R.id.restore).performClick()
        assertEquals("Please select at least one publication", toastText())
        restore.findViewById<View>(R.id.restore_action).performClick()
        // Going on before any download has finished starts nothing.
        assertTrue(shadowOf(restore).nextStartedActivity == null)

        val list = recycler(restore, R.id.newspaper_list)
        assertTrue(AppTestSupport.waitFor { list.adapter!!.itemCount == 2 })
        // one row ticked by a tap, as a finger would
        AppTestSupport.tap(list, 0)
        assertTrue(list.getChildAt(0).findViewById<CheckBox>(R.id.check_item).isChecked)
        restore.findViewById<View>(R.id.restore).performClick()
        val prefs = LocalStorageHelper.getSharePreferences(restore)
        assertTrue(AppTestSupport.waitFor { prefs.getString("pdfFile121", null) != null })
        // Only the ticked row is downloaded; the other is left alone.
        assertTrue(prefs.getString("pdfFile211", null) == null)
        // Checking "all" ticks the remaining row, so a second restore fetches it too.
        restore.findViewById<CheckBox>(R.id.check_all).isChecked = true
        restore.findViewById<View>(R.id.restore).performClick()
        assertTrue(AppTestSupport.waitFor { prefs.getString("pdfFile211", null) != null })
        restore.findViewById<View>(R.id.restore_action).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(restore).nextStartedActivity.component!!.className)
    }

    /**
     * Fetches page 1 of an issue's previous editions over HTTP and returns the edition with that
     * id. first throws if that page lacks it.
     */
    private fun paper(issueId: String, id: String) =
        getGson().fromJson(java.net.URL(server.baseUrl() + "publications/$issueId/previous?status=1&page=1").readText(),
            PublicationData::class.java).data.publications.first { it.id == id }

    @Test
    fun contentCheckLetsFreeOwnedAndWalletPaidEditionsThroughAndRefusesTheRest() {
        val asha = AppTestSupport.signIn("1")
        val state = server.state()
        fun check(paper: PaperModal): PublicationContent {
            // A new view model for each check, so a previous result cannot satisfy the wait.
            val vm = PublicationViewModel()
            vm.getPublicationContent(asha, paper)
            assertTrue(AppTestSupport.waitFor { vm.publication.value != null })
            return vm.publication.value!!
        }
        // Ids of user 1's library entries, in the order they were added.
        fun library() = state.array("publications", "library").filter { it.asJsonObject["userId"].asString == "1" }
            .map { it.asJsonObject["publicationId"].asString }

        assertTrue(check(paper("11", "111")).status != 1)
        // 1000 TZS from a 1500 TZS wallet; then Daily Nation, shown at TZS 1200.00, is refused
        val wallet = state.array("payments", "balances").first { it.asJsonObject["userId"].asString == "1" }.asJsonObject
        wallet.addProperty("balance", 1500)
        // 104 costs 1000, so the 1500 wallet drops to 500.
        assertTrue(check(paper("10", "104")).status != 1)
        assertEquals(500, PaymentsArea.balance(state, state.userById("1")).toInt())
        val shown = AppTestSupport.launch(ViewPaper::class.java, Intent().putExtra("paper", getGson().toJson(paper("12", "121"))))
        assertEquals("TZS 1200.00", shown.findViewById<TextView>(R.id.price).text.toString())
        // Status 1 is the refusal: 500 is short of 1200.
        assertEquals(1, check(paper("12", "121")).status)
        // topped up, the shown price is what is debited
        wallet.addProperty("balance", 1700)
        // With 1700, paying 1200 leaves 500, which shows that the shown price is what is debited.
        assertTrue(check(paper("12", "121")).status != 1)
        assertEquals(500, PaymentsArea.balance(state, state.userById("1")).toInt())
        assertEquals(listOf("111", "104", "121"), library())
        // an edition already owned is not charged again
        assertTrue(check(paper("10", "104")).status != 1)
        assertEquals(500, PaymentsArea.balance(state, state.userById("1")).toInt())
    }

    @Test
    fun guestCannotReadAndNobodyListsAnotherUsersLibrary() {
        // Clearing the local user leaves the screen with no one signed in.
        LocalStorageHelper.clearLocalUser(AppTestSupport.context())
        val content = requests("publications/content")
        val intent = Intent().putExtra("paper", getGson().toJson(paper("10", "104")))
        val view = AppTestSupport.launch(ViewPaper::class.java, intent)
        view.findViewById<View>(R.id.read).performClick()
        AppTestSupport.idle()
        assertEquals("Something went wrong. Please try again.", toastText())
        // No content request is sent, and Checkout is not started.
        assertEquals(content, requests("publications/content"))
        assertTrue(shadowOf(view).nextStartedActivity.let { it == null || it.component!!.className != Checkout::class.java.name })

        val vm = PublicationViewModel()
        // Asks for user 2's library with a token that is not user 2's. The error is set and no
        // library data is.
        vm.findPublicationsLibrary(2, "token-asha-1", 1)
        assertTrue(AppTestSupport.waitFor { vm.viewModelLoadError.value == "Unauthorized: sign in again" })
        assertTrue(vm.libraryPublicationData.value == null)
    }
}
