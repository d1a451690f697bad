/*
 * Robolectric tests that drive the Welcome screen and its language dialog, the FragmentContainer
 * opened with page 4 (the wallet), and the Main fragment hosted in a plain FragmentActivity. They
 * check only local effects: stored preferences, the JVM default locale, view visibility and the
 * intents queued on each shadow activity. Every test starts with a cleared preferences file and
 * with the backend from AppTestSupport in place. Afterwards all screens are closed and the default
 * locale captured at construction is put back, because choosing Swahili changes it for the whole
 * process.
 */
package tz.co.smartcodes.mpaper

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tz.co.smartcodes.mpaper.authetication.Login
import tz.co.smartcodes.mpaper.payments.VodacomPayments
import java.util.Locale

/**
 * The old version's screens, which nothing of the current version starts: its entry screen with
 * the language choice, the wallet tab of its main screen, and its banner home. Their requests go
 * to the old API, which the backend stand-in does not serve, so what is checked is what the
 * screens do locally.
 */
@RunWith(RobolectricTestRunner::class)
class OldVersionTest {

    /**
     * A getter, so each use fetches the preferences for the test context again through
     * Basic.preferences instead of holding one instance.
     */
    private val prefs get() = Basic.preferences(AppTestSupport.context())

    /**
     * Read when the test instance is built, before any test switches languages, so restoreLocale
     * can return the process to it.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        AppTestSupport.backend()
        // commit writes synchronously, so the clear is finished before the launched screen reads
        // it. With no stored "language", Welcome shows its language dialog.
        prefs.edit().clear().commit()
    }

    @After
    fun restoreLocale() {
        AppTestSupport.closeAll()
        Locale.setDefault(locale)
    }

    @Test
    fun welcomeAsksForTheLanguageOnceAndSwahiliRestartsItBeforeTheTour() {
        val welcome = AppTestSupport.launch(Welcome::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)

        // The Swahili choice is expected to store "sw", set the default locale to it and finish
        // Welcome while starting both Tour and Welcome again.
        dialog.findViewById<View>(R.id.swahili).performClick()
        AppTestSupport.idle()
        assertEquals("sw", prefs.getString("language", null))
        assertEquals("sw", Locale.getDefault().language)
        assertTrue(welcome.isFinishing)
        // Drains the started-activity queue: nextStartedActivity returns null once it is empty,
        // and that null ends generateSequence. Sorting the class names makes the check independent
        // of the order in which the two screens were started.
        val started = generateSequence { shadowOf(welcome).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(Tour::class.java.name, Welcome::class.java.name), started.sorted())

        // With a stored language the next start asks nothing and its buttons lead on.
        ShadowDialog.reset()
        val again = AppTestSupport.launch(Welcome::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        again.findViewById<View>(R.id.register).performClick()
        val register = shadowOf(again).nextStartedActivity
        assertEquals(Login::class.java.name, register.component!!.className)
        // The register button opens Login and passes the screen's own register string as the
        // "action" extra, which is checked here.
        assertEquals(again.getString(R.string.register), register.getStringExtra("action"))
        again.findViewById<View>(R.id.go).performClick()
        assertEquals(FragmentContainer::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /**
     * Stores "en" as the language, then opens FragmentContainer with "page" set to 4, the wallet
     * tab, and idles so its fragment is attached and bound before callers look up views.
     */
    private fun wallet(): FragmentContainer {
        prefs.edit().putString("language", "en").commit()
        val container = AppTestSupport.launch(FragmentContainer::class.java,
            Intent(AppTestSupport.context(), FragmentContainer::class.java).putExtra("page", 4))
        AppTestSupport.idle()
        return container
    }

    @Test
    fun walletShowsTheStoredBalanceAndOpensTheChosenChannel() {
        // A token marks the session as signed in; the balance is stored as a string and the id is
        // expected to appear in the top-up text.
        prefs.edit().putString("token", "old-token").putString("balance", "12500.5")
            .putString("mpaper_id", "MP42").commit()
        val container = wallet()

        // The stored "12500.5" must be shown with grouping, giving "12,500.5" under the English
        // setting.
        assertEquals("12,500.5", container.findViewById<TextView>(R.id.amount).text.toString())
        assertTrue(container.findViewById<TextView>(R.id.topup).text.contains("MP42"))
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.profile_body).visibility)
        assertEquals(View.GONE, container.findViewById<View>(R.id.sign_in_block).visibility)

        val channels = container.findViewById<RecyclerView>(R.id.payment_list)
        // With no "selected_country" stored, four payment channels are listed. The "zw" test below
        // expects none.
        assertEquals(4, channels.adapter!!.itemCount)
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        channels.measure(0, 0); channels.layout(0, 0, 1080, 1920)
        channels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(container).nextStartedActivity
        assertEquals(VodacomPayments::class.java.name, next.component!!.className)
    }

    @Test
    fun theOldHomeBannerSaysWhenThereIsNoNetwork() {
        // Turned off before the fragment is added, so Main finds no network on its first check.
        AppTestSupport.setNetwork(false)
        val host = AppTestSupport.launch(FragmentActivity::class.java)
        // commitNow attaches Main synchronously, so its views exist before the idle and the
        // lookup.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, Main()).commitNow()
        AppTestSupport.idle()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.no_net).visibility)
    }

    @Test
    fun walletWithoutASessionOffersSignInAndOtherCountriesNoChannels() {
        // Only a country and no token is stored, so the wallet has no session.
        prefs.edit().putString("selected_country", "zw").commit()
        val container = wallet()

        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.sign_in_block).visibility)
        assertEquals(View.GONE, container.findViewById<View>(R.id.profile_body).visibility)
        assertEquals(0, container.findViewById<RecyclerView>(R.id.payment_list).adapter!!.itemCount)
        container.findViewById<View>(R.id.sign_in).performClick()
        assertEquals(Login::class.java.name, shadowOf(container).nextStartedActivity.component!!.className)
        // Opening Login from the sign-in button must leave the wallet running.
        assertFalse(container.isFinishing)
    }
}
