/*
 * Robolectric tests of the account screens (Profile, EditProfile, ChangePassword, Settings,
 * Preferences and several list screens) and of signing out, run against the test backend. The
 * backend state is reset before each test, seeded where needed, and read back afterwards to
 * confirm what the server stored. Small helpers wrap view lookup, typing, reading the last toast,
 * taking the next started intent and confirming a dialog. tapMenuRow sends real touch events, so a
 * menu row counts only if it is laid out and visible. Teardown closes the screens and resets night
 * mode and the default locale, because Settings and the language toggles change both for the whole
 * process.
 */
package tz.co.smartcodes.mpaper.activities.account

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import tz.co.smartcodes.mpaper.Application
import tz.co.smartcodes.mpaper.AppTestSupport
import tz.co.smartcodes.mpaper.AppTestSupport.backend
import tz.co.smartcodes.mpaper.AppTestSupport.follow
import tz.co.smartcodes.mpaper.AppTestSupport.idle
import tz.co.smartcodes.mpaper.AppTestSupport.launch
import tz.co.smartcodes.mpaper.AppTestSupport.waitFor
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.SplashActivity
import tz.co.smartcodes.mpaper.activities.account.activities.ChangePassword
import tz.co.smartcodes.mpaper.activities.account.activities.EditProfile
import tz.co.smartcodes.mpaper.activities.account.activities.Preferences
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.account.activities.Settings
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.activities.Categories
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.notifications.activities.NotificationSettings
import tz.co.smartcodes.mpaper.activities.notifications.activities.Notifications
import tz.co.smartcodes.mpaper.activities.payments.activities.Checkout
import tz.co.smartcodes.mpaper.activities.payments.activities.MobilePayment
import tz.co.smartcodes.mpaper.activities.podcast.activities.Stories
import tz.co.smartcodes.mpaper.server.AppConstant
import java.util.Locale

/** Profile, settings and signing out against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * A getter, so each use reads the backend's current state object instead of keeping one from
     * construction.
     */
    private val state get() = backend().state()

    @Before
    fun setUp() {
        // Clears balances, subscriptions and passwords changed by earlier tests, so each test
        // starts from the same seeded users.
        state.reset()
        AppTestSupport.setNetwork(true)
    }

    @After
    fun tearDown() {
        AppTestSupport.closeAll()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // Resets to a fixed US locale, not the one found at start, so every later test runs under
        // the same language.
        Locale.setDefault(Locale.US)
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /**
     * Builds a subscription row for the given user with a Weekly bundle. Only the expiry varies
     * between tests, and it decides whether Profile treats the plan as active. The bundle title
     * "Weekly" is what Profile shows in title_text.
     */
    private fun subscription(userId: String, expiry: String) = json(
        """{"id":"s$userId","userId":$userId,"packageId":1,"expiryDate":"$expiry","days":7,"autorenew":"0",
        "readCopies":0,"copiesPerDay":0,"readLimit":0,"channel":"android","bundle":{"id":1,"price":3000,
        "title":"Weekly","title_sw":"Wiki","description":"7 days","description_sw":"Siku 7"}}"""
    )

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun text(activity: Activity, id: Int) = activity.view<TextView>(id).text.toString()
    /**
     * Consumes the intent from the shadow queue, so repeated calls each see the next started
     * screen in turn.
     */
    private fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
    private fun nextClass(activity: Activity) = next(activity)?.component?.className
    private fun user(id: String = "1") = state.userById(id)
    /** The text of the app's last toast (ToastHelper shows it in its own view). */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text.toString()

    private fun type(activity: Activity, id: Int, value: String) = activity.view<TextInputEditText>(id).setText(value)

    /**
     * Confirms the latest alert dialog through its custom positive-button id, then idles so the
     * work triggered by the click runs before any checks.
     */
    private fun clickDialogYes() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.dialog_positive_button).performClick()
        idle()
    }

    /** Taps, as a finger would, the profile menu's row that shows this text: it must be on screen. */
    private fun tapMenuRow(profile: Activity, title: Int) {
        // Idling first lets the navigation menu finish layout, so the visible-rect check below
        // measures real positions.
        idle()
        val found = ArrayList<View>()
        profile.view<NavigationView>(R.id.navView).findViewsWithText(found, profile.getString(title), View.FIND_VIEWS_WITH_TEXT)
        val rect = Rect()
        // single() fails if zero or several views carry the text. A positive visible height
        // requires the row to be on screen, which is why the tests that use this set a
        // w360dp-h640dp screen.
        assertTrue(found.single().getGlobalVisibleRect(rect) && rect.height() > 0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down then up at the row's centre, sent through the decor view, so the event takes
            // the normal dispatch path and reaches whatever view is on top at that point.
            profile.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.exactCenterX(), rect.exactCenterY(), 0))
        }
        idle()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun profileShowsAndStoresBalanceAndSubscriptionAndOpensItsScreens() {
        // Gives user "1" a balance of 4500 in the backend. Profile must show it as "4500" and save
        // it locally.
        state.array("payments", "balances").first { it.asJsonObject["userId"].asString == "1" }.asJsonObject.addProperty("balance", 4500)
        // An expiry far ahead, so this subscription is active and its bundle title is shown.
        state.array("payments", "subscriptions").add(subscription("1", "2099-01-01T00:00:00.000Z"))
        AppTestSupport.signIn()

        val profile = launch(Profile::class.java)
        // Polls until both values arrive, since the balance and subscription requests can complete
        // in either order.
        assertTrue(waitFor { text(profile, R.id.balance) == "4500" && text(profile, R.id.title_text) == "Weekly" })
        assertEquals("4500", LocalStorageHelper.getUserBalance(profile))
        assertTrue(LocalStorageHelper.getSharePreferences(profile).getString("subscription", "")!!.contains("Weekly"))

        profile.view<View>(R.id.topup).performClick()
        // Top-up must open MobilePayment with the extra "profile" set to "profile"; `also` checks
        // the class before the extra is read.
        assertEquals("profile", next(profile)!!.also { assertEquals(MobilePayment::class.java.name, it.component!!.className) }.getStringExtra("profile"))
        profile.view<View>(R.id.upgrade_plan).performClick()
        assertEquals(Checkout::class.java.name, nextClass(profile))
        profile.view<View>(R.id.editText).performClick()
        assertEquals(EditProfile::class.java.name, nextClass(profile))
        // Each menu row is tapped in turn. nextClass consumes the intent, so every assertion sees
        // only the screen started by that row.
        mapOf(R.string.update_profile to EditProfile::class, R.string.settings to Settings::class,
            R.string.preference to Preferences::class, R.string.change_password to ChangePassword::class).forEach { (row, screen) ->
            tapMenuRow(profile, row)
            assertEquals(screen.java.name, nextClass(profile))
        }
    }

    @Test
    fun noActiveSubscriptionClearsTheStoredOneAndOffersToSubscribe() {
        // The only subscription has already expired, so Profile must report that there is none.
        state.array("payments", "subscriptions").add(subscription("1", "2020-01-01T00:00:00.000Z"))
        AppTestSupport.signIn()
        // Seeds a stored subscription so the test can prove Profile removes the "subscription"
        // key.
        LocalStorageHelper.saveUserSubscription(AppTestSupport.context(), "[old]", "{old}")

        val profile = launch(Profile::class.java)
        val none = profile.getString(R.string.you_have_no_subscription)
        // A balance of "0" comes from the reset backend state, which has no balance change for
        // this user.
        assertTrue(waitFor { text(profile, R.id.label_description) == none && text(profile, R.id.balance) == "0" })
        assertEquals(profile.getString(R.string.subscribe_now), text(profile, R.id.upgrade_plan))
        assertFalse(LocalStorageHelper.getSharePreferences(profile).contains("subscription"))
    }

    @Test
    fun editProfileChangesTheUserCountryAndCurrency() {
        AppTestSupport.signIn()
        // Loads the country and currency list into preferences, as happens at app start.
        // EditProfile fills its spinner from the "countries" entry this writes.
        LocalStorageHelper.findCountryCurrency(AppTestSupport.context()) // as MainActivity does at the start
        assertTrue(waitFor { LocalStorageHelper.getSharePreferences(AppTestSupport.context()).contains("countries") })
        val edit = launch(EditProfile::class.java)
        val spinner = edit.view<Spinner>(R.id.country)
        // Four countries are expected. The spinner starts on position 0 because that is the user's
        // stored country.
        assertTrue(waitFor { spinner.adapter?.count == 4 })
        assertEquals(0, spinner.selectedItemPosition) // Tanzania, the stored country

        type(edit, R.id.firstName, "Asha Maria")
        spinner.setSelection(1) // Kenya
        edit.view<View>(R.id.update).performClick()

        // Peeking waits for the start without consuming it, so nextClass can still read the
        // intent.
        assertTrue(waitFor { shadowOf(edit).peekNextStartedActivity() != null })
        assertEquals(Profile::class.java.name, nextClass(edit))
        val stored = LocalStorageHelper.getLocalUser(edit)!!
        assertEquals("Asha Maria" to "KE", stored.firstName to stored.country)
        // The currency follows the chosen country: selecting "KE" stores "KES" alongside the
        // updated user.
        assertEquals("KES", LocalStorageHelper.getSharePreferences(edit).getString("currency", null))
        assertEquals("KE", user().get("country").asString)
    }

    @Test
    fun editProfileRefusesAnEmptyNameABadEmailOrShortPhoneLocallyAndATakenEmailAtTheServer() {
        AppTestSupport.signIn()
        val edit = launch(EditProfile::class.java)
        assertTrue(waitFor { edit.view<Spinner>(R.id.country).adapter != null })

        // A single space counts as empty, so the name is checked after trimming, and the field
        // shows first_name_hint as its error.
        type(edit, R.id.firstName, " ")
        edit.view<View>(R.id.update).performClick()
        assertEquals(edit.getString(R.string.first_name_hint), edit.view<TextInputLayout>(R.id.firstNameTextInputLayout).error.toString())
        type(edit, R.id.firstName, "Asha")
        type(edit, R.id.email, "not-an-email")
        edit.view<View>(R.id.update).performClick()
        type(edit, R.id.email, "asha@example.com")
        type(edit, R.id.phone, "2557")
        edit.view<View>(R.id.update).performClick()
        // None of the three refused attempts (blank name, malformed email, four-digit phone) may
        // reach the server. After 500 ms the backend log must still contain no "profile updated".
        idle(500)
        assertTrue(state.logs().none { it.startsWith("profile updated") })

        type(edit, R.id.phone, "255712000001")
        // This email belongs to another seeded account, so the server refuses it. No screen is
        // started and the stored email is unchanged.
        type(edit, R.id.email, "otieno@example.com")
        edit.view<View>(R.id.update).performClick()
        assertTrue(waitFor { toast().contains("used by another account") })
        assertNull(next(edit))
        assertEquals("asha@example.com", user().get("email").asString)
    }

    /**
     * Opens a fresh ChangePassword, fills all three fields and submits. It returns the screen so
     * each caller checks its own outcome.
     */
    private fun changePassword(old: String, new: String, confirm: String): ChangePassword {
        val screen = launch(ChangePassword::class.java)
        type(screen, R.id.oldpassword, old)
        type(screen, R.id.password, new)
        type(screen, R.id.confirm_password, confirm)
        screen.view<View>(R.id.submit).performClick()
        return screen
    }

    @Test
    fun changePasswordStoresTheNewPasswordAndReturnsToProfile() {
        AppTestSupport.signIn()
        val screen = changePassword("asha-pass-1", "new-pass-2", "new-pass-2")
        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(Profile::class.java.name, nextClass(screen))
        // The backend's copy of the user now holds the new password.
        assertEquals("new-pass-2", user().get("password").asString)
    }

    @Test
    fun changePasswordRefusesAMismatchAndAWrongOldPassword() {
        AppTestSupport.signIn()
        val mismatch = changePassword("asha-pass-1", "new-pass-2", "new-pass-3")
        // The mismatch is caught on the screen and shown on the confirm field, without a server
        // round trip.
        assertEquals(mismatch.getString(R.string.password_do_not_match),
            mismatch.view<TextInputLayout>(R.id.confirmPasswordTextInputLayout).error.toString())

        val wrongOld = changePassword("wrong-pass", "new-pass-2", "new-pass-2")
        // The wrong old password is refused by the server; its message comes back as a toast and
        // the stored password is unchanged.
        assertTrue(waitFor { toast() == "The old password is not correct" })
        assertNull(next(wrongOld))
        assertEquals("asha-pass-1", user().get("password").asString)
    }

    /**
     * The 3500 ms idle gives the splash time to start its next screen, which follow then opens and
     * returns.
     */
    private fun splashThenNext(intent: Intent?): Activity? {
        val splash = launch(SplashActivity::class.java, intent)
        idle(3500)
        return follow(splash)
    }

    @Test
    fun settingsKeepsDarkModeAndSwitchesToSwahiliThroughARestart() {
        val settings = launch(Settings::class.java)
        // Toggling the switch applies night mode to the whole process at once.
        settings.view<SwitchMaterial>(R.id.darkMode).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Turned back off so the YES checked after the restart can only come from the stored
        // choice being applied again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // Position 1 of the language spinner stores "sw" and restarts the app through
        // SplashActivity.
        settings.view<Spinner>(R.id.language).setSelection(1)
        idle()
        val restart = next(settings)!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals("sw", LocaleStorageManager(settings).getLocale())

        // No user is signed in, so the splash leads to PhoneLogin, which must then show its
        // Swahili text.
        val login = splashThenNext(restart)!!
        assertTrue(login is PhoneLogin)
        assertTrue("Ingia kwa barua pepe" in AppTestSupport.texts(login.window.decorView))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun signInScreensLanguageToggleShowsSwahili() {
        val login = launch(PhoneLogin::class.java)
        // The toggle stores "sw" as languageSetup. A newly launched PhoneLogin picks it up and
        // shows the Swahili label.
        login.view<View>(R.id.change_language).performClick()
        idle()
        assertEquals("sw", LocaleStorageManager(login).languageSetup)
        val shown = launch(PhoneLogin::class.java)
        assertTrue("Ingia kwa barua pepe" in AppTestSupport.texts(shown.window.decorView))
    }

    @Test
    fun preferencesListsTheCountrysGenresAndATapHighlightsAndOpensItButALongPressDoesNothing() {
        AppTestSupport.signIn()
        val preferences = launch(Preferences::class.java)
        val list = preferences.view<RecyclerView>(R.id.item_list)
        // Both the item count and the laid-out child count must reach 4, because getChildAt only
        // returns rows that have been laid out.
        assertTrue(waitFor { list.adapter!!.itemCount == 4 && list.childCount == 4 })
        assertEquals(listOf("News", "Business", "Sports", "Lifestyle"), AppTestSupport.texts(list))

        // A long press on a row leaves the screen as it is
        val row = list.getChildAt(1)
        // Both events share one downTime, with at least 1000 ms idle between them, which is longer
        // than the platform's long-press timeout. The up event therefore ends a long press, not a
        // tap.
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row.x + 5, row.y + 5, 0))
        idle(1000)
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.x + 5, row.y + 5, 0))
        idle()
        assertFalse(preferences.isFinishing)

        // A tap activates row 2, leaves row 0 inactive and opens Stories.
        list.getChildAt(2).performClick()
        idle()
        assertTrue(list.getChildAt(2).isActivated)
        assertFalse(list.getChildAt(0).isActivated)
        assertEquals(Stories::class.java.name, nextClass(preferences))
    }

    @Test
    fun listScreensThatCannotLoadStopTheirProgressAndSayWhy() {
        AppTestSupport.signIn()
        // Points every request at an address where nothing listens, so each screen's load fails.
        // This is a global static value.
        AppConstant.BASE_URL = "http://localhost:1/" // nothing answers there
        listOf(Preferences::class.java, Categories::class.java, NotificationSettings::class.java, Notifications::class.java).forEach { type ->
            ShadowToast.reset()
            val screen = launch(type)
            assertTrue(type.simpleName, waitFor { ShadowToast.getLatestToast() != null })
            assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message).text.isNotEmpty())
            assertEquals(View.GONE, screen.view<View>(R.id.progress).visibility)
        }
    }

    /**
     * Shared sign-out checks: PhoneLogin is started with FLAG_ACTIVITY_CLEAR_TASK and EXIT=true,
     * the local user is removed, the playback flag is cleared and a "close_action" service intent
     * is sent. A fresh splash must then land on PhoneLogin.
     */
    private fun assertSignedOutAfter(screen: Activity) {
        val login = next(screen)!!
        assertEquals(PhoneLogin::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && login.getBooleanExtra("EXIT", false))
        assertNull(LocalStorageHelper.getLocalUser(screen))
        assertFalse(Application.IS_MEDIA_PLAYING)
        assertEquals("close_action", shadowOf(AppTestSupport.context() as android.app.Application).nextStartedService.action)
        assertTrue(splashThenNext(null) is PhoneLogin)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun logoutFromProfileSignsOutStopsPlaybackAndReturnsToPhoneLogin() {
        AppTestSupport.signIn()
        // Set to true first, so the false checked after sign-out proves that signing out cleared
        // it.
        Application.IS_MEDIA_PLAYING = true
        val profile = launch(Profile::class.java)
        tapMenuRow(profile, R.string.menu_logout)
        clickDialogYes()
        assertSignedOutAfter(profile)
    }

    @Test
    fun deleteAccountFromEditProfileSignsOutLocally() {
        AppTestSupport.signIn()
        Application.IS_MEDIA_PLAYING = true
        val edit = launch(EditProfile::class.java)
        // Deleting the account is confirmed through the same dialog, and only its local sign-out
        // effects are checked.
        edit.view<View>(R.id.delete_account).performClick()
        clickDialogYes()
        assertSignedOutAfter(edit)
    }
}
