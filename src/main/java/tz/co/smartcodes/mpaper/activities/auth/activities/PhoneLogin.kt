/*
 * Runs the phone sign-in screen. validatePhone checks the field, and requestOtp then posts the
 * full number on the IO dispatcher with a 30 s timeout and handles the answer on the main thread.
 * showOTPVerificationDialog builds a sheet where each digit field gets an OtpDigitWatcher holding
 * this activity, the response model, its index and the digit list. verifyPhoneLogin posts the id,
 * phone and code the same way. addUserLocalStorage saves a user JSON and opens SetProfile or
 * MainActivity. The loading dialog in customD and the sheet in otpDialog are shared by these
 * steps.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.SetProfile
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.auth.models.OtpResponseModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleManager
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.LanguageEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.ThemeEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.databinding.ActivityOtpBinding
import tz.co.smartcodes.mpaper.databinding.ActivityPhoneLoginBinding
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface

/**
 * Sign in with a phone number: the server sends a six-digit code to the number, the code is typed
 * in the OTP sheet and verified, and the returned user is stored.
 */
class PhoneLogin : AppCompatActivity() {

    /**
     * Set in onCreate; as a lateinit it throws if read before then.
     */
    lateinit var userService: ApiInterface
    /**
     * Holds the latest dialog built by showLoading; no dialog exists before the first call.
     */
    lateinit var customD: Dialog
    /** Verification id of a Firebase phone sign-in; the server path does not use it. */
    var storedVerificationId: String = ""

    private lateinit var binding: ActivityPhoneLoginBinding
    private lateinit var shPreferences: LocaleStorageManager
    /**
     * Null until the code sheet is first shown; it is dismissed when a new sheet is built, on
     * sign-in and on returning to the number form.
     */
    private var otpDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhoneLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        shPreferences = LocaleStorageManager(this)
        userService = ApiClient.getDataService()

        // The loading dialog goes up before the request; the failure and error branches below
        // close it, as does showOTPVerificationDialog.
        binding.login.setOnClickListener {
            if (validatePhone()) {
                showLoading(getString(R.string.please_wait), getString(R.string.verifying_account))
                requestOtp()
            }
        }
        findViewById<TextView>(R.id.email_login).setOnClickListener {
            startActivity(Intent(this, EmailLogin::class.java))
        }
        binding.registerHere.setOnClickListener {
            startActivity(Intent(this, Register::class.java))
        }

        // Read once here, so a stored "sw" makes the click switch to en, and any other value
        // switches to sw; updateLanguage recreates the activity, which reads the value again.
        val language = shPreferences.languageSetup
        binding.changeLanguage.setOnClickListener {
            val lang = if (language == LanguageEnumType.sw.toString()) LanguageEnumType.en else LanguageEnumType.sw
            LocaleManager.updateLanguage(this, lang.toString(), shPreferences)
        }

        // Only the dark theme swaps the logo; other themes keep the layout's image.
        if (shPreferences.theme == ThemeEnumType.dark.toString()) {
            binding.rifalyLogo.setImageResource(R.drawable.rifaly_light)
        }
    }

    private fun validatePhone(): Boolean {
        // Only blankness after trimming is checked. The error stays on the layout until a later
        // non-blank attempt turns it off.
        if (binding.loginId.text.toString().trim().isEmpty()) {
            binding.phoneTextInputLayout.error = getString(R.string.required_field)
            binding.loginId.requestFocus()
            return false
        }
        binding.phoneTextInputLayout.isErrorEnabled = false
        return true
    }

    /** The number with its country code and without a leading zero, e.g. 255712345678. */
    private fun phoneNumber(): String =
        binding.countryCodePicker.selectedCountryCode + binding.loginId.text.toString().trim().trimStart('0')

    /**
     * Both requests use this helper, so they send the same application/json content type.
     */
    private fun jsonBody(json: JSONObject) = json.toString().toRequestBody("application/json".toMediaTypeOrNull())

    /** Asks the server to send a one-time code to the number. */
    private fun requestOtp() {
        // Logged before the request, so the event is recorded even when the request fails.
        TrackerService.trackUserEvent(this, "phone_login_start")
        val requestBody = jsonBody(JSONObject().put("phone", phoneNumber()))
        // lifecycleScope cancels this work if the activity is destroyed; UI work moves back to
        // Main below.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // withTimeout throws after 30000 ms; that exception is an Exception, so the catch
                // below handles it like a network error.
                val response = withTimeout(30000) { airtelOtpRequest(requestBody) }
                withContext(Dispatchers.Main) {
                    val body = response.body()
                    // A successful status with a null body counts as failure, so airtelOtpSuccess
                    // only gets a non-null body.
                    if (response.isSuccessful && body != null) {
                        airtelOtpSuccess(body)
                    } else {
                        // hideDialog runs after the failure handler, so the loading dialog closes
                        // whatever that handler does.
                        airtelOtpFailure(response.message(), response.errorBody())
                        hideDialog()
                    }
                }
            } catch (e: Exception) {
                // This also catches anything thrown in the Main block above; showToast closes the
                // loading dialog too.
                withContext(Dispatchers.Main) { showToast(getString(R.string.something_wrong), 1) }
            }
        }
    }

    /** The six digit fields; filling the last one verifies the code. */
    fun showOTPVerificationDialog(otpResponseModel: OtpResponseModel?) {
        // Closing the loading dialog and any earlier sheet means a repeat call replaces the sheet
        // rather than stacking a second one.
        hideDialog()
        otpDialog?.dismiss()
        val otpBinding = ActivityOtpBinding.inflate(layoutInflater)
        // Each watcher gets its index into this list, so the fields must stay in order from first
        // digit to sixth.
        val digits: List<EditText> = listOf(
            otpBinding.otpDigit1, otpBinding.otpDigit2, otpBinding.otpDigit3,
            otpBinding.otpDigit4, otpBinding.otpDigit5, otpBinding.otpDigit6
        )
        digits.forEachIndexed { index, digit ->
            digit.addTextChangedListener(
                OtpDigitWatcher(
                    digits[0], digits[1], digits[2], digits[3], digits[4], digits[5],
                    this, otpResponseModel, index, digits
                )
            )
        }
        // Resend runs requestOtp again, which reads the number from the form field at that moment.
        otpBinding.resendToken.setOnClickListener {
            showLoading(getString(R.string.please_wait), getString(R.string.verifying_account))
            requestOtp()
        }
        otpDialog = BottomSheetDialog(this).apply {
            setContentView(otpBinding.root)
            show()
        }
    }

    /** Verifies the typed code with the server. */
    fun verifyPhoneLogin(otpResponseModel: OtpResponseModel, otpCode: String) {
        // The id and phone come from the response model of the code request, not from the form.
        val requestBody = jsonBody(
            JSONObject().put("id", otpResponseModel.id).put("phone", otpResponseModel.phone).put("code", otpCode)
        )
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = withTimeout(30000) { verifyPhoneLoginRequest(requestBody) }
                withContext(Dispatchers.Main) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        verifyPhoneLoginSuccess(body)
                    } else {
                        // The server's message is shown before the error body is handed on.
                        val error = response.errorBody()?.string()
                        // An error body can be read only once, so its text is kept in error and
                        // wrapped again for the failure handler. {"message":"Invalid code"} shows
                        // "Invalid code"; non-JSON text or a missing message falls back to
                        // something_wrong.
                        val message = error?.let { runCatching { JSONObject(it).optString("message") }.getOrNull() }
                        showToast(if (message.isNullOrEmpty()) getString(R.string.something_wrong) else message, 1)
                        verifyPhoneLoginFailure(
                            response.message(),
                            error?.toResponseBody("application/json".toMediaTypeOrNull())
                        )
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showToast(getString(R.string.something_wrong), 1) }
            }
        }
    }

    /** The Firebase phone sign-in path, for a code sent by Firebase. */
    fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        // Passing the activity ties the listener to its lifecycle; only a failed task leads to any
        // action here.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (!task.isSuccessful) {
                showToast(task.exception?.message ?: getString(R.string.something_wrong), 1)
            }
        }
    }

    /**
     * Stores the signed-in user; a user without a name or email completes the profile first.
     */
    fun addUserLocalStorage(user: String) {
        // Malformed JSON throws here, before anything is stored.
        val userModel = getGson().fromJson(user, UserModel::class.java)
        LocalStorageHelper.saveUserLocal(applicationContext, userModel)
        TrackerService.trackUserEvent(this, "phone_login_success")
        hideDialog()
        otpDialog?.dismiss()
        // A missing name or a missing email sends the raw JSON to SetProfile. For example, a user
        // with a firstName but a null email still goes there.
        val next = if (userModel.firstName.isNullOrEmpty() || userModel.email.isNullOrEmpty()) {
            Intent(this, SetProfile::class.java).putExtra("user", user)
        } else {
            Intent(this, MainActivity::class.java).putExtra("login", "login")
        }
        startActivity(next)
        // finish takes the login screen off the back stack, so Back does not return to it.
        finish()
    }

    /** Back to the phone number form. */
    fun phoneLoginPage() {
        // The typed number is kept, so the user can correct it.
        hideDialog()
        otpDialog?.dismiss()
        binding.loginId.requestFocus()
    }

    fun showLoading(title: String, message: String) {
        customD = LoadingHelper.createLoadingDialog(this, title, message)
        customD.show()
    }

    fun hideDialog() {
        // isInitialized covers a call made before any showLoading.
        if (this::customD.isInitialized && customD.isShowing) {
            customD.dismiss()
        }
    }

    fun showToast(message: String, statusCode: Int) {
        // runOnUiThread lets background callers use this; it closes the loading dialog before the
        // toast.
        runOnUiThread {
            hideDialog()
            ToastHelper.showToast(this, message, statusCode)
        }
    }
}
