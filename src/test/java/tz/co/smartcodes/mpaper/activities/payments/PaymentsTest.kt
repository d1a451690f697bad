/*
 * Walks plan purchase, mobile-money, card and promo-code flows through Checkout, MobilePayment,
 * CardPayment and DpoWebView against the shared backend State. The backend records pending
 * transactions and logs, but credits a wallet only when a test calls PaymentsArea.markPaid, so
 * each test decides whether a payment settles. Screens hand over by starting activities, which the
 * tests read through the Robolectric shadow without consuming them. Balances, subscriptions and
 * transactions are read straight from State, and toasts from the latest ShadowToast. setUp resets
 * State and enables the network before each test, so every test starts with no transactions.
 */
package tz.co.smartcodes.mpaper.activities.payments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import android.app.Dialog
import androidx.viewpager.widget.ViewPager
import backend.PaymentsArea
import backend.State
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.payments.activities.CardPayment
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.payments.activities.DpoWebView
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.server.AppConstant
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import tz.co.smartcodes.mpaper.activities.payments.activities.MobilePayment
import tz.co.smartcodes.mpaper.activities.payments.fragments.BundleFragment

/** Plans, subscriptions and payments against the backend stand-in, which never pays by itself. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    /**
     * Set in setUp from the shared backend and reset there, so checks such as
     * transactions().single() see only this test's records.
     */
    private lateinit var state: State

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun setUp() {
        state = AppTestSupport.backend().state()
        state.reset()
        AppTestSupport.setNetwork(true)
    }

    /**
     * The backend keeps subscriptions of all users in one array; this counts those of one user.
     */
    private fun subscriptions(userId: String) =
        state.array("payments", "subscriptions").count { it.asJsonObject["userId"].asString == userId }

    /**
     * PaymentsArea computes the balance from State; it is truncated to Int for comparing with
     * whole amounts.
     */
    private fun balance(userId: String) = PaymentsArea.balance(state, state.userById(userId)).toInt()

    private fun transactions() = state.array("payments", "transactions").map { it.asJsonObject }

    /**
     * Reads the message TextView of the latest toast's custom view; null when no toast was shown
     * or its view has no such id.
     */
    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()

    /** The push was accepted: the screen shows its processing dialog (and has set its timer). */
    private fun awaitProcessing() = assertTrue(AppTestSupport.waitFor {
        // Needs both a pending transaction on the backend and a showing dialog, so it holds until
        // the push reached the server and the screen reacted to its answer.
        transactions().any { it["status"].asString == "pending" } && ShadowDialog.getLatestDialog()?.isShowing == true
    })

    /**
     * peek, not next: the intent stays queued, so AppTestSupport.follow can still open it after
     * this check.
     */
    private fun started(from: Activity): Intent? = shadowOf(from).peekNextStartedActivity()

    /** The card of the plan with this title in Checkout's pager. */
    private fun plan(checkout: Checkout, title: String): View =
        checkout.supportFragmentManager.fragments.filterIsInstance<BundleFragment>()
            .map { it.requireView() }
            .first { it.findViewById<TextView>(R.id.title).text == title }

    /**
     * plan() throws NoSuchElementException if no BundleFragment shows that title.
     */
    private fun subscribeButton(checkout: Checkout, title: String): View =
        plan(checkout, title).findViewById(R.id.subscribeNow)

    private fun checkoutWithPlans(): Checkout {
        // Opened with a profile extra and no paper extra, which the first test expects to leave
        // the view_paper card hidden.
        val checkout = AppTestSupport.launch(Checkout::class.java, Intent().putExtra("profile", "profile"))
        // Waits until plans reach the pager, then idles once more so the fragments' views exist
        // before plan() reads them.
        assertTrue(AppTestSupport.waitFor { (checkout.findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 0 })
        AppTestSupport.idle()
        return checkout
    }

    @Test
    fun planWithoutBalanceLeadsToMpesaWhichStaysUnpaidUntilMarkedPaidThenTheWalletBuysThePlan() {
        AppTestSupport.signIn("1")
        var checkout = checkoutWithPlans()
        // Tanzania's two plans, the preferred one selected; no paper card from Profile
        assertEquals(2, checkout.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(1, checkout.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.view_paper).visibility)

        subscribeButton(checkout, "Monthly").performClick()
        // With a zero balance, Subscribe leads away to payment: Checkout finishes and starts
        // MobilePayment for the plan's price.
        assertTrue(AppTestSupport.waitFor { checkout.isFinishing })
        val payment = AppTestSupport.follow(checkout) as MobilePayment
        AppTestSupport.idle()
        assertEquals("10000", payment.findViewById<TextView>(R.id.amount).text.toString())
        assertEquals("255712000001", payment.findViewById<TextView>(R.id.phone).text.toString())

        payment.findViewById<View>(R.id.confirm).performClick()
        awaitProcessing()
        val push = transactions().single()
        assertEquals("mpesa", push["method"].asString)
        assertEquals(10000, push["amount"].asInt)
        assertTrue(state.logs().any { it.startsWith("push mpesa to 255712000001") })
        // Idling 30 s lets the screen's verification run; nothing is paid, yet the flow still ends
        // on Profile, the wallet stays at 0 and reading is not allowed.
        AppTestSupport.idle(30000)
        assertEquals(Profile::class.java.name, started(payment)!!.component!!.className)
        assertEquals(0, balance("1"))
        assertFalse(PaymentsArea.mayRead(state, state.userById("1")))

        // the provider's callback, played by the test
        PaymentsArea.markPaid(state, "1")
        // markPaid credits the pending 10000 to user 1's wallet.
        assertEquals(10000, balance("1"))
        val profile = AppTestSupport.launch(Profile::class.java)
        // Profile shows the new balance once its request returns, hence the wait.
        assertTrue(AppTestSupport.waitFor { profile.findViewById<TextView>(R.id.balance).text.toString() == "10000" })

        checkout = checkoutWithPlans()
        subscribeButton(checkout, "Monthly").performClick()
        // With a balance equal to the price, Subscribe buys from the wallet: one subscription,
        // balance back to 0, reading allowed.
        assertTrue(AppTestSupport.waitFor { subscriptions("1") == 1 })
        assertEquals(0, balance("1"))
        assertTrue(PaymentsArea.mayRead(state, state.userById("1")))
        assertTrue(AppTestSupport.waitFor { lastToast() == "You have subscribed to Monthly" })

        // Profile's subscription check stores it; Checkout then tags the plan and offers no Subscribe
        AppTestSupport.launch(Profile::class.java)
        assertTrue(AppTestSupport.waitFor { LocalStorageHelper.getUserSubscriptionData(AppTestSupport.context()) != null })
        checkout = checkoutWithPlans()
        assertEquals(View.VISIBLE, plan(checkout, "Monthly").findViewById<View>(R.id.active_subscription).visibility)
        assertEquals(View.GONE, plan(checkout, "Weekly").findViewById<View>(R.id.active_subscription).visibility)
        // Once subscribed, neither plan offers Subscribe, the inactive Weekly included.
        assertEquals(View.GONE, subscribeButton(checkout, "Monthly").visibility)
        assertEquals(View.GONE, subscribeButton(checkout, "Weekly").visibility)
    }

    @Test
    fun mpesaPushRefusedByTheBackendShowsItsMessageAndGoesToProfile() {
        AppTestSupport.signIn("1")
        val payment = mobilePayment()
        // The phone ends in letters; the backend refuses the push, so no transaction is stored,
        // its message is toasted and the screen goes to Profile.
        payment.findViewById<TextView>(R.id.phone).text = "2557120000ab"
        payment.findViewById<View>(R.id.confirm).performClick()
        assertTrue(AppTestSupport.waitFor { started(payment) != null })
        assertEquals(Profile::class.java.name, started(payment)!!.component!!.className)
        assertEquals("Enter a valid phone number", lastToast())
        assertTrue(transactions().isEmpty())
    }

    /**
     * Plan as JSON text, since the screens take it as a string extra named bundle.
     */
    private val monthlyTz = """{"id":"2","title":"Monthly","title_sw":"Mwezi","price":"10000","prefarable":1,"days":30,
        "copiesPerDay":0,"newspaperCount":0,"magazineCount":0,"audioCount":0,"country":"TZ","limit":"0"}"""

    /**
     * A paper whose issue costs 1500 TZS, passed to Checkout as the paper extra.
     */
    private val paper = """{"id":"7","document":"d.pdf","document_link":"files/d.pdf","cover":"c.png","cover_link":"files/c.png",
        "publication_timestamp":"1765602000000","issue":{"id":"3","title":"Daily News","price":"1500",
        "currency":"TZS","frequency":"daily","language":"en","genreId":"1","country":"TZ","status":"active","categoryId":"1"},
        "publisher":{}}"""

    /**
     * Calls the backend directly with OkHttp, outside the app's screens: GET when json is null,
     * otherwise POST with a JSON body; returns the body text and closes the response.
     */
    private fun http(path: String, json: String? = null): String {
        val request = Request.Builder().url(AppConstant.BASE_URL + path)
        if (json != null) request.post(json.toRequestBody("application/json".toMediaType()))
        return OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
    }

    /** A wallet top-up paid outside the screens: an M-Pesa push the provider then settles. */
    private fun paidTopUp(userId: String, amount: Int) {
        // userId is inserted without quotes, so it is sent as a JSON number.
        http("payments/mpesa", """{"phone":"255712000001","amount":$amount,"currency":"TZS","userId":$userId}""")
        PaymentsArea.markPaid(state, userId)
    }

    /**
     * Launches MobilePayment with at most one string extra, then idles once so its fields are
     * filled.
     */
    private fun mobilePayment(extra: Pair<String, String>? = null): MobilePayment {
        val intent = Intent()
        if (extra != null) intent.putExtra(extra.first, extra.second)
        return AppTestSupport.launch(MobilePayment::class.java, intent).also { AppTestSupport.idle() }
    }

    /**
     * setSelection without animation, then idle so the spinner's selection callback runs before
     * the next click.
     */
    private fun MobilePayment.provider(position: Int) {
        findViewById<Spinner>(R.id.network_provider).setSelection(position, false)
        AppTestSupport.idle()
    }

    @Test
    fun tigoPesaPushIsVerifiedAfterThirtySecondsAndAPaidOneOpensProfile() {
        AppTestSupport.signIn("1")
        val payment = mobilePayment()
        // Opened without a bundle extra, the screen shows an amount of 1000.
        assertEquals("1000", payment.findViewById<TextView>(R.id.amount).text.toString())
        // Position 1 is the provider the backend records as tigopesa.
        payment.provider(1)
        payment.findViewById<View>(R.id.confirm).performClick()
        awaitProcessing()
        assertEquals("tigopesa", transactions().single()["method"].asString)

        // Settled before the 30 s wait, so the verification finds it paid, toasts thanks and opens
        // Profile with 1000 in the wallet.
        PaymentsArea.markPaid(state, "1")
        AppTestSupport.idle(30000)
        assertTrue(AppTestSupport.waitFor { started(payment) != null })
        assertEquals(Profile::class.java.name, started(payment)!!.component!!.className)
        assertEquals("Payment received, thank you", lastToast())
        assertEquals(1000, balance("1"))
    }

    @Test
    fun aPlanPaidByTigoPesaReturnsToCheckoutWhichBuysItOnTheCurrentBalance() {
        AppTestSupport.signIn("1")
        // With a bundle extra, a settled payment hands back to Checkout instead of Profile.
        val payment = mobilePayment("bundle" to monthlyTz)
        payment.provider(1)
        payment.findViewById<View>(R.id.confirm).performClick()
        awaitProcessing()
        PaymentsArea.markPaid(state, "1")
        AppTestSupport.idle(30000)
        assertTrue(AppTestSupport.waitFor { started(payment) != null })
        // Profile never ran, so the stored balance is still 0: Checkout asks the backend
        val checkout = AppTestSupport.follow(payment) as Checkout
        assertTrue(AppTestSupport.waitFor { (checkout.findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0) > 0 })
        AppTestSupport.idle()
        subscribeButton(checkout, "Monthly").performClick()
        assertTrue(AppTestSupport.waitFor { subscriptions("1") == 1 })
        // The 10000 credited by markPaid is spent on Monthly, leaving 0.
        assertEquals(0, balance("1"))
    }

    @Test
    fun kenyaPaysAPlanThroughDpoInShillingsAndAnUnpaidVerificationStaysOnTheScreen() {
        AppTestSupport.signIn("2")
        // Currency and rates must be stored before MobilePayment opens, because the amount is
        // converted then.
        LocalStorageHelper.saveUserCurrency(AppTestSupport.context(), "KES")
        runBlocking { Helper.getCurrencyExchangeRates(AppTestSupport.context()) }
        // The Monthly plan moved to Kenya: the TZ country and the id 2 are both replaced.
        val payment = mobilePayment("bundle" to monthlyTz.replace("\"TZ\"", "\"KE\"").replace("\"2\"", "\"3\""))
        // the 10000 TZS plan at the stored rate (130 KES / 2600 TZS), converted once
        assertEquals("500", payment.findViewById<TextView>(R.id.amount).text.toString())
        // Waits until this user's provider list holds two entries, then idles so the default
        // selection settles before Confirm.
        assertTrue(AppTestSupport.waitFor { payment.findViewById<Spinner>(R.id.network_provider).adapter?.count == 2 })
        AppTestSupport.idle()

        payment.findViewById<View>(R.id.confirm).performClick()
        awaitProcessing()
        val tx = transactions().single()
        // The transaction keeps KES as currency and the plan's original 10000 TZS alongside it.
        assertEquals("KES", tx["currency"].asString)
        assertEquals("SafaricomMpesa", tx["mno"].asString)
        assertEquals(10000, tx["amountTzs"].asInt)

        AppTestSupport.idle(30000)
        // Unpaid after 30 s: the screen toasts and stays, starting nothing, and the balance stays
        // 0.
        assertTrue(AppTestSupport.waitFor { lastToast() == "Payment not completed yet, approve it on your phone" })
        assertNull(started(payment))
        assertEquals(0, balance("2"))
    }

    @Test
    fun paperCheckoutShowsThePaperAndAnAirtelPushReturnsToIt() {
        AppTestSupport.signIn("1")
        val checkout = AppTestSupport.launch(Checkout::class.java, Intent().putExtra("paper", paper))
        // A paper extra shows the paper card with the issue title.
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.view_paper).visibility)
        assertEquals("Daily News", checkout.findViewById<TextView>(R.id.newspaper).text.toString())
        checkout.findViewById<View>(R.id.pay_now).performClick()
        val payment = AppTestSupport.follow(checkout) as MobilePayment
        AppTestSupport.idle()
        // The amount is the issue's price of 1500.
        assertEquals("1500", payment.findViewById<TextView>(R.id.amount).text.toString())

        // Position 2 is the Airtel choice; its transaction stores the phone without the 255
        // prefix, so 255712000001 becomes 712000001.
        payment.provider(2)
        payment.findViewById<View>(R.id.confirm).performClick()
        awaitProcessing()
        assertEquals("712000001", transactions().single()["phone"].asString)
        AppTestSupport.idle(30000)
        val next = started(payment)!!
        // Even unpaid after 30 s, a paper payment returns to ViewPaper carrying the paper JSON,
        // not to Profile.
        assertEquals(ViewPaper::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("paper")!!.contains("Daily News"))
        assertEquals(0, balance("1"))
    }

    @Test
    fun mobileMoneyRefusesEmptyOrShortPhonesAndTigoBelowFiveHundredWithoutARequest() {
        AppTestSupport.signIn("1")
        // Requests counted before the screen opens, so only those caused by this test's clicks are
        // checked at the end.
        val asked = AppTestSupport.backend().requests().size
        val payment = mobilePayment()
        val phone = payment.findViewById<TextView>(R.id.phone)
        val confirm = payment.findViewById<View>(R.id.confirm)

        phone.text = ""
        confirm.performClick()
        assertEquals(payment.getString(R.string.enter_payment_detail), lastToast())
        // Eight digits are refused as an invalid phone.
        phone.text = "25571200"
        confirm.performClick()
        assertEquals(payment.getString(R.string.invalid_phone_number), lastToast())
        phone.text = "255712000001"
        // 499 is below the Tigo minimum of 500; the refusal must come before any request.
        payment.findViewById<TextView>(R.id.amount).text = "499"
        payment.provider(1)
        confirm.performClick()
        AppTestSupport.idle()
        assertEquals(payment.getString(R.string.minimum_amount), lastToast())
        assertTrue(transactions().isEmpty())
        // drop(asked) keeps only the requests made after the count was taken.
        assertTrue(AppTestSupport.backend().requests().drop(asked).none { it.contains("/payments/tigo") || it.contains("/payments/mpesa") })
    }

    @Test
    fun cardPaymentOpensTheStandInsCardPageAndItsEndPageReturnsToCheckoutUnpaid() {
        AppTestSupport.signIn("1")
        val card = AppTestSupport.launch(CardPayment::class.java, Intent().putExtra("bundle", monthlyTz))
        // The amount view is read through CardPayment's own property here.
        assertEquals("10000", card.amount.text.toString())
        card.findViewById<View>(R.id.submit).performClick()
        // Submitting with city and address empty is refused with a toast.
        assertEquals(card.getString(R.string.enter_payment_detail), lastToast())
        card.findViewById<TextView>(R.id.city).text = "Dar es Salaam"
        card.findViewById<TextView>(R.id.address).text = "Samora Avenue"
        card.findViewById<View>(R.id.submit).performClick()
        assertTrue(AppTestSupport.waitFor { started(card) != null })

        val web = AppTestSupport.follow(card) as DpoWebView
        // CardPayment hands DpoWebView a token and a dpoLink, and the web view must have loaded
        // exactly that link.
        val token = web.intent.getStringExtra("token")!!
        val webView = web.findViewById<WebView>(R.id.webview)
        assertEquals(web.intent.getStringExtra("dpoLink"), shadowOf(webView).lastLoadedUrl)
        // The backend's card page for this token shows the plan price.
        assertTrue(http("payments/dpo/pay?token=$token").contains("Pay TZS 10000"))
        // the card page's form ends on the completion page, which the web view reports
        val end = AppConstant.DPO_URL_MATCH + "?token=$token&card=4000"
        // Opening the completion URL directly leaves the transaction pending.
        assertTrue(http(end.removePrefix(AppConstant.BASE_URL)).contains("pending"))
        // Robolectric's WebView fetches nothing, so onPageFinished is called by hand; a URL
        // matching DPO_URL_MATCH makes the screen return to Checkout with the plan and finish.
        shadowOf(webView).webViewClient.onPageFinished(webView, end)
        val next = started(web)!!
        assertEquals(Checkout::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("bundle")!!.contains("Monthly"))
        assertTrue(web.isFinishing)
        assertEquals("card", transactions().single()["method"].asString)
        assertEquals(0, balance("1"))
    }

    @Test
    fun promoCodesAreCheckedAndTheDiscountedPlanIsBoughtOnlyFromAPaidBalance() {
        AppTestSupport.signIn("1")
        val payment = mobilePayment("bundle" to monthlyTz)
        val code = payment.findViewById<TextView>(R.id.promo_code)
        payment.findViewById<View>(R.id.promo_code_label).performClick()
        fun apply(text: String) {
            code.text = text
            payment.findViewById<View>(R.id.apply_promo_code).performClick()
        }

        // An unknown code and OLD500 are both refused; the toast is reset after each so the next
        // wait sees a fresh one.
        for (wrong in listOf("NOPE", "OLD500")) {
            apply(wrong)
            assertTrue(AppTestSupport.waitFor { lastToast() == payment.getString(R.string.promo_code_failed) })
            ShadowToast.reset()
        }

        // karibu1000 takes 1000 off the 10000 plan, giving 9000.
        apply("karibu1000")
        assertTrue(AppTestSupport.waitFor { lastToast() == "Promo code applied" })
        AppTestSupport.idle()
        assertEquals("9000", payment.findViewById<TextView>(R.id.amount).text.toString())
        // customD is the screen's dialog; its submit buys the discounted plan from the wallet,
        // which is refused while the balance is 0.
        payment.customD.findViewById<View>(R.id.submit).performClick()
        assertTrue(AppTestSupport.waitFor { lastToast()?.startsWith("Your balance is not enough") == true })
        assertEquals(0, subscriptions("1"))

        // Tops up exactly 9000 outside the screens; the code is then applied again, in upper case,
        // before buying.
        paidTopUp("1", 9000)
        apply("KARIBU1000")
        assertTrue(AppTestSupport.waitFor { lastToast() == "Promo code applied" })
        AppTestSupport.idle()
        payment.customD.findViewById<View>(R.id.submit).performClick()
        assertTrue(AppTestSupport.waitFor { started(payment) != null })
        assertEquals(Profile::class.java.name, started(payment)!!.component!!.className)
        // The 9000 balance pays the discounted plan in full.
        assertEquals(0, balance("1"))
        assertTrue(PaymentsArea.mayRead(state, state.userById("1")))

        ShadowToast.reset()
        // Once used for a purchase, the same code is refused.
        apply("KARIBU1000")
        assertTrue(AppTestSupport.waitFor { lastToast() == payment.getString(R.string.promo_code_failed) })
    }
}
