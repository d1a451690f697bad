/*
 * Drives SplashActivity under Robolectric with the network switched on or off and checks which
 * activity it hands over to. The @Before starts the shared backend and @After closes every
 * launched screen, so each test begins with no leftover activities. Tests launch the splash, let
 * the main looper run, then ask AppTestSupport.follow for the activity the splash started.
 */
package tz.co.smartcodes.mpaper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.activities.Connectivity

/** The start job: the splash routes by the stored user and the network. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun backend() {
        AppTestSupport.backend()
    }

    /**
     * Idles 3500 ms before asking follow for the started activity; the result is null when nothing
     * was started, which the callers' type checks then reject.
     */
    private fun splashThenNext() =
        AppTestSupport.launch(SplashActivity::class.java).let { splash ->
            AppTestSupport.idle(3500)
            AppTestSupport.follow(splash)
        }

    @Test
    fun signedOutSplashLeadsToPhoneLogin() {
        AppTestSupport.setNetwork(true)
        assertTrue(splashThenNext() is PhoneLogin)
    }

    @Test
    fun storedUserWithTokenLeadsToMainActivityWithFourTabs() {
        AppTestSupport.setNetwork(true)
        // Storing a signed-in user before launch is what turns the splash towards MainActivity
        // instead of PhoneLogin.
        AppTestSupport.signIn()

        val main = splashThenNext()
        assertTrue(main is MainActivity)
        AppTestSupport.idle(4500)
        // Only one-character tags are kept, so other fragments are ignored; sorting makes the
        // check independent of the order the fragment manager holds them in.
        val fragments = (main as MainActivity).supportFragmentManager.fragments.mapNotNull { it.tag }.filter { it.length == 1 }
        assertEquals(listOf("1", "2", "3", "4"), fragments.sorted())
    }

    @Test
    fun noNetworkLeadsToConnectivityWhoseRetryReturnsToSplash() {
        AppTestSupport.setNetwork(false)
        val splash = AppTestSupport.launch(SplashActivity::class.java)
        val connectivity = AppTestSupport.follow(splash)
        assertTrue(connectivity is Connectivity)

        // The click on network_error is the retry: it must start SplashActivity again and finish
        // Connectivity.
        connectivity!!.findViewById<android.view.View>(R.id.network_error).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(connectivity).nextStartedActivity.component!!.className)
        assertTrue(connectivity.isFinishing)
    }
}
