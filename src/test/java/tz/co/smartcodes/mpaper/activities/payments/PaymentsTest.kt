package tz.co.smartcodes.mpaper.activities.payments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import backend.PaymentsArea
import backend.State
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.payments.activities.MobilePayment
import tz.co.smartcodes.mpaper.activities.payments.fragments.BundleFragment

/** Plans, subscriptions and payments (J10-J13) against the backend stand-in, which never pays by itself. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    private lateinit var state: State

    @Before
    fun setUp() {
        state = AppTestSupport.backend().state()
        state.reset()
        AppTestSupport.setNetwork(true)
    }

    private fun balance(userId: String) = PaymentsArea.balance(state, state.userById(userId)).toInt()

    private fun transactions() = state.array("payments", "transactions").map { it.asJsonObject }

    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()

    private fun started(from: Activity): Intent? = shadowOf(from).peekNextStartedActivity()

    /** The Subscribe button of the plan with this title in Checkout's pager. */
    private fun subscribeButton(checkout: Checkout, title: String): View =
        checkout.supportFragmentManager.fragments.filterIsInstance<BundleFragment>()
            .map { it.requireView() }
            .first { it.findViewById<TextView>(R.id.title).text == title }
            .findViewById(R.id.subscribeNow)

    private fun checkoutWithPlans(): Checkout {
        val checkout = AppTestSupport.launch(Checkout::class.java, Intent().putExtra("profile", "profile"))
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
        assertTrue(checkout.isFinishing)
        val payment = AppTestSupport.follow(checkout) as MobilePayment
        AppTestSupport.idle()
        assertEquals("10000", payment.findViewById<TextView>(R.id.amount).text.toString())
        assertEquals("255712000001", payment.findViewById<TextView>(R.id.phone).text.toString())

        payment.findViewById<View>(R.id.confirm).performClick()
        assertTrue(AppTestSupport.waitFor { transactions().any { it["status"].asString == "pending" } })
        val push = transactions().single()
        assertEquals("mpesa", push["method"].asString)
        assertEquals(10000, push["amount"].asInt)
        assertTrue(state.logs().any { it.startsWith("push mpesa to 255712000001") })
        AppTestSupport.idle(30000)
        assertEquals(Profile::class.java.name, started(payment)!!.component!!.className)
        assertEquals(0, balance("1"))
        assertFalse(PaymentsArea.mayRead(state, state.userById("1")))

        // the provider's callback, played by the test
        PaymentsArea.markPaid(state, "1")
        assertEquals(10000, balance("1"))
        val profile = AppTestSupport.launch(Profile::class.java)
        assertTrue(AppTestSupport.waitFor { profile.findViewById<TextView>(R.id.balance).text.toString() == "10000" })

        checkout = checkoutWithPlans()
        subscribeButton(checkout, "Monthly").performClick()
        assertTrue(AppTestSupport.waitFor { state.array("payments", "subscriptions").size() == 1 })
        assertEquals(0, balance("1"))
        assertTrue(PaymentsArea.mayRead(state, state.userById("1")))
        assertTrue(AppTestSupport.waitFor { lastToast() == "You have subscribed to Monthly" })
    }
}
