/*
 * Robolectric tests of phone and email sign-in, password reset, registration and profile
 * completion, driven through the real screens against the test backend. Each test resets the
 * backend state and records how many requests it had already seen, so requests(path) counts only
 * the calls made by this test. One-time codes are read from the backend's log of sent messages.
 * Bottom sheets are found by a view id they contain. next waits for and peeks at the started
 * intent without consuming it, so AppTestSupport.follow can still open that screen afterwards.
 */
package tz.co.smartcodes.mpaper.activities.auth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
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
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.SetProfile
import tz.co.smartcodes.mpaper.activities.auth.activities.EmailLogin
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.auth.activities.Register
import tz.co.smartcodes.mpaper.activities.auth.models.LoginInputModel
import tz.co.smartcodes.mpaper.activities.auth.viewmodels.AuthViewModel
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper

/** Sign in (phone, email), reset a password, register and complete the profile, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    private val server = AppTestSupport.backend()
    /**
     * Baseline of the request count. server.requests() keeps growing across tests, so counts are
     * taken after this index.
     */
    private var requestsBefore = 0

    @After
    fun closeScreens() = AppTestSupport.closeAll()

    @Before
    fun cleanState() {
        // Reset before the baseline is read; both happen before any screen of this test can send a
        // request.
        server.state().reset()
        requestsBefore = server.requests().size
        AppTestSupport.setNetwork(true)
    }

    // --- helpers over the real screens ---

    private fun text(activity: Activity, id: Int, value: String) =
        activity.findViewById<EditText>(id).setText(value)

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The screen the activity asked for (without taking it off the queue), once it asks. */
    private fun next(activity: Activity): Intent? {
        // The result of waitFor is ignored. If nothing starts, peek returns null, and the caller's
        // `!!` or assertNull decides the outcome.
        AppTestSupport.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).peekNextStartedActivity()
    }

    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.message)?.text?.toString()

    private fun waitToast(text: String) = assertTrue("toast '$text', saw '${toast()}'", AppTestSupport.waitFor { toast() == text })

    /** The shown dialog (bottom sheet) holding the view, once it shows. */
    private fun sheet(id: Int): Dialog {
        // Takes the last showing dialog that contains the id, because sheets from earlier steps
        // can still be in the shown list.
        AppTestSupport.waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** The last code the stand-in sent (by SMS or email) to the address. */
    private fun codeSentTo(to: String): String =
        server.state().logs().last { it.contains(" to $to: ") }.takeLast(6)

    /**
     * Counts log lines containing " /path " after the baseline. The surrounding spaces stop a path
     * from also matching a longer path that starts with it.
     */
    private fun requests(path: String) = server.requests().drop(requestsBefore).count { it.contains(" /$path ") }

    private fun storedUser() = LocalStorageHelper.getLocalUser(AppTestSupport.context())

    /**
     * By default this launches a new PhoneLogin; passing a screen reuses it. It returns only once
     * the six-box code sheet has appeared.
     */
    private fun phoneLoginUntilOtp(localNumber: String, screen: PhoneLogin = AppTestSupport.launch(PhoneLogin::class.java)): PhoneLogin {
        text(screen, R.id.login_id, localNumber)
        click(screen, R.id.login)
        sheet(R.id.otp_digit_1)
        return screen
    }

    private fun typeOtp(code: String) {
        val otp = sheet(R.id.otp_digit_1)
        // Puts one character into each of the six boxes, so the code must be at least six
        // characters long or indexing fails.
        listOf(R.id.otp_digit_1, R.id.otp_digit_2, R.id.otp_digit_3, R.id.otp_digit_4, R.id.otp_digit_5, R.id.otp_digit_6)
            .forEachIndexed { i, id -> otp.findViewById<EditText>(id).setText(code[i].toString()) }
    }

    private fun emailLogin(screen: EmailLogin, email: String, password: String) {
        text(screen, R.id.login_id, email)
        text(screen, R.id.password, password)
        click(screen, R.id.login)
    }

    // --- the jobs ---

    @Test
    fun phoneSignInOfKnownNumberStoresUserAndOpensMain() {
        // The local number with its leading 0 is expected to be sent as "255712000001", the same
        // digits with 255 in place of the 0.
        val screen = phoneLoginUntilOtp("0712000001")
        typeOtp(codeSentTo("255712000001"))

        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
        assertEquals("1", storedUser()!!.userId)
        // The token is stored with a "Bearer " prefix added to the token the backend returned.
        assertEquals("Bearer token-asha-1", LocalStorageHelper.getUserToken(AppTestSupport.context()))
    }

    @Test
    fun phoneSignUpOfNewNumberIsCompletedInSetProfile() {
        // A nine-digit number without the leading 0 still becomes "255755123456".
        val screen = phoneLoginUntilOtp("755123456")
        typeOtp(codeSentTo("255755123456"))

        // A number with no account leads to SetProfile rather than Main. The user stored at that
        // point already has country "TZ".
        assertEquals(SetProfile::class.java.name, next(screen)!!.component!!.className)
        val setProfile = AppTestSupport.follow(screen) as SetProfile
        assertEquals("TZ", storedUser()!!.country)
        text(setProfile, R.id.firstName, "Neema")
        text(setProfile, R.id.email, "neema@example.com")
        click(setProfile, R.id.register)

        assertEquals(MainActivity::class.java.name, next(setProfile)!!.component!!.className)
        assertEquals("Neema", storedUser()!!.firstName)
        // The backend's record of the new user must hold both the email entered here and the phone
        // number from sign-in.
        val saved = server.state().userById(storedUser()!!.userId)!!
        assertEquals("neema@example.com", saved.get("email").asString)
        assertEquals("255755123456", saved.get("phone").asString)
    }

    @Test
    fun emailSignInOpensMainOnlyAndStoresUserAndTheAuthModelPostsTheAnswer() {
        val screen = AppTestSupport.launch(EmailLogin::class.java)
        emailLogin(screen, "asha@example.com", "asha-pass-1")

        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
        // Consumes the Main intent, so the next call can confirm that nothing else was queued.
        shadowOf(screen).nextStartedActivity
        assertNull("nothing else is opened (no Register)", shadowOf(screen).nextStartedActivity)
        assertEquals("Asha", storedUser()!!.firstName)

        // The view model is used without a screen: loginUser posts the server's answer to
        // emailLoginResponse, which is polled until it holds the user.
        val model = AuthViewModel()
        model.loginUser(LoginInputModel().apply { login_id = "asha@example.com"; password = "asha-pass-1"; firebasetoken = "" })
        assertTrue(AppTestSupport.waitFor { model.emailLoginResponse.value?.toString()?.contains("Asha") == true })
    }

    @Test
    fun forgottenPasswordIsResetThroughTheSheetsAndTheNewOneSignsIn() {
        val screen = AppTestSupport.launch(EmailLogin::class.java)
        click(screen, R.id.forgot_password)
        // The reset takes three sheets in order: ask for the account, enter the emailed code,
        // choose the password. Each is found by a field id only it holds, and each submits through
        // R.id.register.
        val ask = sheet(R.id.login_id)
        ask.findViewById<EditText>(R.id.login_id).setText("asha@example.com")
        ask.findViewById<View>(R.id.register).performClick()

        val otp = sheet(R.id.otp)
        otp.findViewById<EditText>(R.id.otp).setText(codeSentTo("asha@example.com"))
        otp.findViewById<View>(R.id.register).performClick()

        val choose = sheet(R.id.confirm_password)
        choose.findViewById<EditText>(R.id.password).setText("fresh-pass-9")
        choose.findViewById<EditText>(R.id.confirm_password).setText("fresh-pass-9")
        choose.findViewById<View>(R.id.register).performClick()

        // After a successful reset the screen starts EmailLogin again, where the new password must
        // sign in.
        assertEquals(EmailLogin::class.java.name, next(screen)!!.component!!.className)
        val again = AppTestSupport.follow(screen) as EmailLogin
        emailLogin(again, "asha@example.com", "fresh-pass-9")
        assertEquals(MainActivity::class.java.name, next(again)!!.component!!.className)
    }

    @Test
    fun registerNeedsTheTermsTickedAndASixCharacterPasswordThenCreatesTheAccount() {
        val screen = AppTestSupport.launch(Register::class.java)
        text(screen, R.id.firstName, "Baraka")
        text(screen, R.id.email, "baraka@example.com")
        text(screen, R.id.password, "baraka-pass")
        click(screen, R.id.register)
        // Without the terms ticked, the form is refused before any server check, so no check-user
        // request is made.
        waitToast(screen.getString(R.string.agree_tos_privacy))
        assertEquals(0, requests("auth/check-user"))

        screen.findViewById<CheckBox>(R.id.acceptCheckBox).isChecked = true
        // "short" has five characters, one fewer than the six required, so the password field
        // shows its length error and again no request is made.
        text(screen, R.id.password, "short")
        click(screen, R.id.register)
        assertEquals(screen.getString(R.string.password_length),
            screen.findViewById<TextInputLayout>(R.id.passwordTextInputLayout).error.toString())
        assertEquals(0, requests("auth/check-user"))
        text(screen, R.id.password, "baraka-pass")
        click(screen, R.id.register)

        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
        assertEquals("baraka@example.com", storedUser()!!.email)
        assertTrue(server.state().logs().any { it.contains("registered with email baraka@example.com") })
    }

    @Test
    fun registerInUpdateModeUpdatesTheProfile() {
        val user = server.state().userById("1")!!.toString()
        // Passing the user JSON as "user" puts Register into update mode and prefills the form. A
        // successful update starts Register again rather than Main.
        val screen = AppTestSupport.launch(Register::class.java, Intent(AppTestSupport.context(), Register::class.java)
            .putExtra("user", user))
        assertEquals("Asha", screen.findViewById<EditText>(R.id.firstName).text.toString())
        text(screen, R.id.firstName, "Asha Mary")
        text(screen, R.id.password, "new-asha-pass")
        screen.findViewById<CheckBox>(R.id.acceptCheckBox).isChecked = true
        click(screen, R.id.register)

        assertEquals(Register::class.java.name, next(screen)!!.component!!.className)
        assertEquals("Asha Mary", storedUser()!!.firstName)
        assertEquals("new-asha-pass", server.state().userById("1")!!.get("password").asString)
    }

    // --- rules and error paths ---

    @Test
    fun phoneSignInRefusesAnEmptyNumberAndAWrongCode() {
        val screen = AppTestSupport.launch(PhoneLogin::class.java)
        click(screen, R.id.login)
        // A brief idle before the checks gives any request from the empty-number click time to
        // appear.
        AppTestSupport.idle(200)
        assertEquals(screen.getString(R.string.required_field), screen.findViewById<TextInputLayout>(R.id.phoneTextInputLayout).error)
        assertEquals(0, requests("auth/phone-login"))

        phoneLoginUntilOtp("712000001", screen)
        // Chooses a six-digit code that is always different from the one sent, so the refusal
        // cannot pass by accident.
        typeOtp(if (codeSentTo("255712000001") == "000000") "111111" else "000000")
        waitToast("Invalid verification code")
        assertNull(storedUser())
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun emailSignInWithAWrongPasswordShowsTheError() {
        val screen = AppTestSupport.launch(EmailLogin::class.java)
        emailLogin(screen, "asha@example.com", "not-her-password")
        waitToast("Invalid email or password")
        assertNull(storedUser())
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun aWrongResetCodeIsRefused() {
        val screen = AppTestSupport.launch(EmailLogin::class.java)
        click(screen, R.id.forgot_password)
        val ask = sheet(R.id.login_id)
        ask.findViewById<EditText>(R.id.login_id).setText("asha@example.com")
        ask.findViewById<View>(R.id.register).performClick()
        val otp = sheet(R.id.otp)
        val sent = codeSentTo("asha@example.com")
        // Picks a code that differs from the one sent, as in the phone test, so the server must
        // refuse it.
        otp.findViewById<EditText>(R.id.otp).setText(if (sent == "000000") "111111" else "000000")
        otp.findViewById<View>(R.id.register).performClick()

        waitToast("Invalid or expired code")
        // A refused code must not open the sheet for choosing a new password.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.confirm_password) != null })
        assertEquals("asha-pass-1", server.state().userById("1")!!.get("password").asString)
    }

    @Test
    fun anEmailAlreadyInUseIsRefusedByRegisterAndSetProfileButTheUsersOwnIsKept() {
        val register = AppTestSupport.launch(Register::class.java)
        text(register, R.id.firstName, "Otieno")
        text(register, R.id.email, "otieno@example.com")
        text(register, R.id.password, "some-pass")
        register.findViewById<CheckBox>(R.id.acceptCheckBox).isChecked = true
        click(register, R.id.register)
        waitToast(register.getString(R.string.account_exist))
        // The taken email is caught by the account check, so register-user is never called.
        assertEquals(0, requests("auth/register-user"))

        ShadowToast.reset()
        // A newly created user without an email. Entering another account's email in SetProfile is
        // refused before any profile request.
        val newUser = """{"user_id":"1","token":"token-asha-1","phone":"255712000001"}"""
        val setProfile = AppTestSupport.launch(SetProfile::class.java,
            Intent(AppTestSupport.context(), SetProfile::class.java).putExtra("user", newUser))
        text(setProfile, R.id.firstName, "Asha")
        text(setProfile, R.id.email, "otieno@example.com")
        click(setProfile, R.id.register)
        waitToast(setProfile.getString(R.string.account_exist))
        assertEquals(0, requests("account/profile"))
        assertEquals("asha@example.com", server.state().userById("1")!!.get("email").asString)

        // The user's own email is no other account: kept as it is, the profile is saved
        val ownUser = """{"user_id":"1","token":"token-asha-1","phone":"255712000001","email":"asha@example.com"}"""
        val own = AppTestSupport.launch(SetProfile::class.java,
            Intent(AppTestSupport.context(), SetProfile::class.java).putExtra("user", ownUser))
        text(own, R.id.firstName, "Asha")
        text(own, R.id.email, "asha@example.com")
        click(own, R.id.register)
        assertEquals(MainActivity::class.java.name, next(own)!!.component!!.className)
        assertEquals(1, requests("account/profile"))
    }

    @Test
    fun setProfileSkipGoesToMainWithoutSaving() {
        val newUser = """{"user_id":"1","token":"token-asha-1","phone":"255712000001"}"""
        val setProfile = AppTestSupport.launch(SetProfile::class.java,
            Intent(AppTestSupport.context(), SetProfile::class.java).putExtra("user", newUser))
        // Skip goes straight to Main without a profile request and without storing the user
        // locally.
        click(setProfile, R.id.skip_step)
        assertEquals(MainActivity::class.java.name, next(setProfile)!!.component!!.className)
        assertEquals(0, requests("account/profile"))
        assertNull(storedUser())
    }
}
