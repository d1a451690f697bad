/*
 * Signs a user in with a login id and password, and runs a password reset through three bottom
 * sheets: request a code, enter a six-digit code, then set a new password. Each network step
 * builds a JSON body and launches a coroutine on the IO dispatcher. The coroutine checks
 * connectivity, calls the API under a 30-second timeout, and sends the parsed reply either to the
 * next step or to a toast. The reset steps share the progressBar field, which each sheet rebinds
 * to its own spinner, and they read the otp and password2 fields, so a sheet must be shown before
 * its request runs. A successful login stores the user locally and moves on to MainActivity or
 * Register. showToast also closes the loading dialog held in customD, so any reply ends the wait.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.HttpException

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.activities.WebView
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleManager
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.LanguageEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ThemeEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.AppConstant

class EmailLogin : AppCompatActivity() {

    /**
     * Tapped to switch the stored language between en and sw.
     */
    private var changeLanguage: TextView? = null
    /**
     * Bound in onCreate together with the fields below it; sendLogin reads and trims its text, and
     * the validators and text watchers depend on it.
     */
    private var loginId: TextInputEditText? = null
    private var loginIDTextInputLayout: TextInputLayout? = null
    private var password: TextInputEditText? = null
    /**
     * Bound only when newPassword shows its sheet, and null until then; createNewPassword sends
     * its text as the new password.
     */
    private var password2: TextInputEditText? = null
    private var passwordTextInputLayout: TextInputLayout? = null
    private var passwordTextInputLayout2: TextInputLayout? = null
    /**
     * Also bound only by newPassword; its value goes to the validator and is never sent.
     */
    private var confirmPassword: TextInputEditText? = null
    private var confirmPasswordTextInputLayout: TextInputLayout? = null
    /**
     * Created at the start of onCreate, before the language and theme are read from it;
     * updateLanguage hands it to LocaleManager.
     */
    private lateinit var shPreferences: LocaleStorageManager
    /**
     * A snapshot taken once in onCreate; the language toggle compares against this value rather
     * than re-reading storage.
     */
    private lateinit var language: String
    private lateinit var forgotPassword: TextView

    /**
     * Set only by showLoading, so every dismissal checks isInitialized first to avoid an
     * uninitialized lateinit access.
     */
    lateinit var customD: Dialog

    /**
     * Points to the spinner of whichever reset sheet was shown last; each reset request makes it
     * visible, and its outcome branches hide it again.
     */
    internal var progressBar: ProgressBar? = null
    /**
     * The code field of the OTP sheet, set by enterCodeDialog; verifyOTPCode sends its trimmed
     * text and, on success, passes its raw text to newPassword as the token.
     */
    internal var otp: TextInputEditText? = null

    lateinit var title: TextView
    lateinit var message: TextView

    /**
     * Binds the login views, wires the login, register, language, forgot-password and visibility
     * handlers, and picks the header logo for the theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)

        shPreferences = LocaleStorageManager(this)

        val btnLogin = findViewById<Button>(R.id.login)
        loginId = findViewById(R.id.login_id)
        loginIDTextInputLayout = findViewById(R.id.loginIDTextInputLayout)
        password = findViewById(R.id.password)
        passwordTextInputLayout = findViewById(R.id.passwordTextInputLayout)
        changeLanguage = findViewById(R.id.change_language)
        // Both fields must pass validation before the loading dialog opens and the request goes
        // out; the dialog stays up until showToast or addUserLocalStorage closes it.
        btnLogin.setOnClickListener {
            if (isValidate()) {
                val title = getString(R.string.please_wait)
                val message = getString(R.string.verifying_account)
                showLoading(title, message)
                sendLogin()
            }
        }
        // Register is started without finishing this screen, so Back returns here.
        findViewById<TextView>(R.id.register_here).setOnClickListener {
            startActivity(Intent(this, Register::class.java))
        }

        // Read once here; the toggle below decides on this value and does not re-read it after a
        // switch.
        language = shPreferences.languageSetup

        // en switches to sw, sw switches to en, and any other stored value, such as an empty or
        // unknown one, falls through to sw.
        changeLanguage?.setOnClickListener {
            if (language == LanguageEnumType.en.toString()) {
                updateLanguage(LanguageEnumType.sw.toString())
            } else if (language == LanguageEnumType.sw.toString()) {
                updateLanguage(LanguageEnumType.en.toString())
            } else {
                updateLanguage(LanguageEnumType.sw.toString())
            }

        }

        // In the dark theme the header shows rifaly_light; in every other theme the image set by
        // the layout stays.
        val lHeader = findViewById<ImageView>(R.id.rifaly_logo)
        val theme = shPreferences.theme
        if (theme == ThemeEnumType.dark.toString()) {
            lHeader.setImageResource(R.drawable.rifaly_light)
        }

        // Needs loginId and password to be bound already, because setupListeners dereferences both
        // with !!.
        setupListeners()
        // The no-argument overload opens the sheet; the two-argument overload sends the reset
        // request.
        forgotPassword = findViewById(R.id.forgot_password)
        forgotPassword.setOnClickListener {
            forgotPassword()
        }


        // Captured by the touch lambda below, so the visibility state persists between taps; it
        // starts false, which matches the masked field.
        var isPasswordVisible = false


        // Toggles password visibility when the drawable at the end of the field is tapped
        password?.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
                // compoundDrawables is ordered start/left, top, end/right, bottom, so index 2 is
                // the icon at the end of the field.
                val drawableRight = 2
                // A local copy of the field lets Kotlin smart-cast it to non-null inside the
                // lambda.
                val password = password
                if (password != null) {

                    val drawableRightBounds = password.compoundDrawables[drawableRight]
                    if (drawableRightBounds != null) {
                        val drawableRightBounds1 = drawableRightBounds.bounds
                        // A press counts as a tap on the icon when rawX falls within one drawable
                        // width of the view's right edge; for example, with right = 1000 and a 48
                        // px icon, any rawX of 952 or more toggles.
                        if (motionEvent.rawX >= password.right - drawableRightBounds1.width()) {
                            isPasswordVisible = !isPasswordVisible
                            var drawable: Int
                            // While the text is visible the icon offers hide_password, and while
                            // it is masked it offers show_password.
                            if (isPasswordVisible) {
                                drawable = R.drawable.hide_password
                            } else {
                                drawable = R.drawable.show_password
                            }
                            // Replacing the end drawable here also clears any start, top or bottom
                            // drawable, because null is passed for those positions.
                            password.setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                ContextCompat.getDrawable(getApplicationContext(), drawable), null
                            )
                            // PasswordTransformationMethod masks the characters, and
                            // HideReturnsTransformationMethod shows them as plain text.
                            if (!isPasswordVisible) {
                                password.transformationMethod = PasswordTransformationMethod.getInstance()
                            } else {
                                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                            }
                        }
                    }
                }
            }
            // Passes the event on to the view's own onTouchEvent so focus and cursor placement
            // still work, and returns its result, or true if there is no view.
            view?.onTouchEvent(motionEvent) ?: true
        })

    }

    /**
     * Shows a cancelable sheet that asks for the login id. ContextThemeWrapper applies the
     * ModalBottomSheetDialog style, and the sheet rebinds progressBar to its own spinner before
     * the request can use it.
     */
    private fun forgotPassword() {

        try {

            val modalBottomSheetDialog = ContextThemeWrapper(this, R.style.ModalBottomSheetDialog)
            val bottomSheetDialog = BottomSheetDialog(modalBottomSheetDialog)
            val view = layoutInflater.inflate(R.layout.bottom_sheet_forgot_password, null)
            progressBar = view.findViewById(R.id.progressBar) as ProgressBar
            val registerView = view.findViewById(R.id.register) as Button

            val phoneEditText = view.findViewById(R.id.login_id) as TextInputEditText

            registerView.setOnClickListener {
                // Only an empty field is rejected here; text made only of spaces passes and is
                // trimmed just before sending.
                if (phoneEditText.text!!.isEmpty()) {
                    val message = getString(R.string.enter_email)
                    showToast(message, 1)
                } else {
                    forgotPassword(phoneEditText.text.toString(), bottomSheetDialog)
                }
            }
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }


    }

    /**
     * Opened after the server accepts a reset request; it rebinds progressBar and otp to this
     * sheet, and the login id is carried through to verifyOTPCode.
     */
    internal fun enterCodeDialog(loginId: String) {
        try {
            val bottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.bottom_sheet_otp, null)
            progressBar = view.findViewById(R.id.progressBar) as ProgressBar
            val registerView = view.findViewById(R.id.register) as Button

            otp = view.findViewById(R.id.otp) as TextInputEditText


            registerView.setOnClickListener {

                // The code must be exactly six characters, so "12345" or "1234567" shows the
                // prompt and only something like "123456" is sent; the length test also rejects
                // empty text.
                if (otp?.text?.isEmpty() == true || otp?.text.toString().length != 6) {
                    val code = getString(R.string.enter_received_code)
                    showToast(code, 1)
                } else {
                    verifyOTPCode(loginId, bottomSheetDialog)
                }


            }
            // The sheet cannot be cancelled by tapping outside it or pressing Back; verifyOTPCode
            // closes it once a reply has been parsed.
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }


    /**
     * The third reset step; token is the code that verifyOTPCode accepted. The sheet rebinds
     * password2, confirmPassword, their layouts and progressBar, which createNewPassword then
     * reads.
     */
    internal fun newPassword(token: String, loginId: String) {

        try {
            val bottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.bottom_sheet_new_password, null)

            password2 = view.findViewById(R.id.password)
            passwordTextInputLayout2 = view.findViewById(R.id.passwordTextInputLayout)
            confirmPassword = view.findViewById(R.id.confirm_password)
            confirmPasswordTextInputLayout = view.findViewById(R.id.confirmPasswordTextInputLayout)
            progressBar = view.findViewById(R.id.progressBar) as ProgressBar
            val registerView = view.findViewById(R.id.register) as Button


            registerView.setOnClickListener {

                // ValidatorHelper compares the two password fields and reports errors on the
                // confirm layout; the request is sent only when it returns true.
                if (ValidatorHelper.validateConfirmPassword(
                        this,
                        password2,
                        confirmPassword,
                        confirmPasswordTextInputLayout
                    )
                ) {

                    createNewPassword(token, loginId, bottomSheetDialog)
                }
            }
            bottomSheetDialog.setCancelable(false)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }


    /**
     * Sends the login request; the caller has already validated the fields and opened the loading
     * dialog, which every reply path closes through showToast or addUserLocalStorage.
     */
    private fun sendLogin() {
        try {
            val request = ApiClient.getDataService()
            // The login id is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces count as part of it.
            val loginId = loginId?.text.toString().trim()
            val password = password?.text.toString()
            TrackerService.trackUserEvent(this, "email_login_start")

            val jsonObject = JSONObject().apply {
                put("login_id", loginId)
                put("password", password)
            }
            val mediaType = "application/json".toMediaTypeOrNull()
            val jsonBody = jsonObject.toString().toRequestBody(mediaType)

            // Launch a coroutine on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for network availability
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        val parsedJson = Helper.toPrettyJson(null)
                        if (parsedJson != null) {
                            // A 403 status passes the data and the server message to
                            // addUserLocalStorage, which sends the user to Register; any other
                            // reply that has an error object shows that object's message.
                            if (parsedJson.optInt("status") == 403) {
                                addUserLocalStorage(
                                    parsedJson.getJSONObject("data"),
                                    parsedJson.optString("message")
                                )
                            } else if (parsedJson.has("error")) {
                                showToast(parsedJson.getJSONObject("error").optString("message"), 1)
                            }
                        } else {
                            val message = getString(R.string.invalid_credentials)
                            showToast(message, 1)
                        }
                        return@launch
                    }

                    // withTimeout cancels the call if no response arrives within 30000 ms, which
                    // is 30 seconds.
                    val response = withTimeout(30000) { request.login(jsonBody) }

                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {


                            // Process successful response
                            withContext(Dispatchers.Main) {
                                val jsonData = Helper.toPrettyJson(responseBody)
                                // Only the presence of "status" is checked, not its value; if
                                // "data" is missing, getJSONObject throws and the general catch
                                // below shows that exception's message.
                                if (jsonData != null && jsonData.has("status")) {
                                    val data = jsonData.getJSONObject("data")
                                    // An empty message selects the MainActivity route in
                                    // addUserLocalStorage.
                                    addUserLocalStorage(data, "")
                                }
                            }
                        } else {
                            // Response successful but no body
                            val errorMessage = applicationContext.getString(R.string.invalid_request)
                            val prettyJson = Helper.toPrettyJson(null)
                            if (prettyJson != null) {
                                if (prettyJson.optInt("status") == 403) {
                                    addUserLocalStorage(
                                        prettyJson.getJSONObject("data"),
                                        prettyJson.optString("message")
                                    )
                                } else if (prettyJson.has("error")) {
                                    showToast(prettyJson.getJSONObject("error").optString("message"), 1)
                                }
                            } else {
                                val message = getString(R.string.invalid_credentials)
                                showToast(message, 1)
                            }
                        }
                    } else {
                        // Handle errors
                        val errorBody = response.errorBody()
                        // When the error body parses as JSON, the toast shows its "message" field.
                        val errorJson = errorBody?.let { Helper.toPrettyJson(it) }
                        if (errorJson != null) {
                            val jsonMessage: String? =
                                errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                showToast(jsonMessage.toString(), 1)
                            }
                        } else {
                            // If there is no parsable error body, any normal body is handled as in
                            // the success path, and otherwise the generic error is shown.
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val jsonData = Helper.toPrettyJson(responseBody)
                                if (jsonData != null && jsonData.has("status")) {
                                    val data = jsonData.getJSONObject("data")
                                    addUserLocalStorage(data, "")
                                }
                            } else {
                                showToast(getString(R.string.something_wrong), 1)
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle the timeout scenario
                    withContext(Dispatchers.Main) {
                        showToast(getString(R.string.something_wrong), 1)
                    }

                } catch (e: Exception) {
                    // Handle request exceptions
                    val errorMessage = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    // Ensure that the error message processing is moved to the Main dispatcher
                    withContext(Dispatchers.Main) { showToast(errorMessage, 1) }
                }
            }
        } catch (e: java.lang.Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }

    /**
     * Maps the user JSON onto UserModel, logs the success event, saves the user locally, and then
     * opens Register or MainActivity depending on whether a message is present.
     */
    internal fun addUserLocalStorage(
        jsonData: JSONObject,
        message: String?
    ) {
        // gson fills UserModel from the JSON text; the same raw JSON is also passed to Register as
        // the "user" extra.
        val userModel = gson.fromJson(jsonData.toString(), UserModel::class.java)
        val context = this
        TrackerService.trackUserEvent(context, "email_login_success")
        LocalStorageHelper.saveUserLocal(context, userModel)
        // A message from the server (the 403 answer) sends the user to Register, with the raw user
        // JSON, to update the profile. Successful logins pass "" and go on to MainActivity.
        if (!message.isNullOrEmpty()) {
            startActivity(
                Intent(context, Register::class.java)
                    .putExtra("registerTitle", message)
                    .putExtra("user", jsonData.toString())
                    .putExtra("customTitle", getString(R.string.update_profile))
                    .putExtra("customLabel", getString(R.string.update))
            )
            // Finishing removes the login screen from the back stack, so Back from the next screen
            // does not return to it.
            finish()
        } else {
            // MainActivity is started with the "login" extra.
            startActivity(
                Intent(context, MainActivity::class.java)
                    .putExtra("login", "login")
            )
            finish()
        }
        // Closes the loading dialog if showLoading ever created one and it is still showing.
        if (this::customD.isInitialized && customD.isShowing) {
            customD.dismiss()
        }

    }

    /**
     * Posts the login id to request a reset code; when status is 200 it hides the spinner, closes
     * this sheet, shows the server's "data" text, and opens the OTP sheet.
     */
    private fun forgotPassword(loginId: String, bottomSheetDialog: BottomSheetDialog) {
        try {
            // Uses the spinner that forgotPassword() bound on the request sheet, so this must run
            // after that sheet is shown.
            progressBar!!.visibility = View.VISIBLE
            val request = ApiClient.getDataService()
            val jsonObject = JSONObject().apply {
                // Only the body value is trimmed; the untrimmed login id is what is passed on to
                // enterCodeDialog.
                put("login_id", loginId.trim())
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val jsonBody = jsonObject.toString().toRequestBody(mediaType)

            // Launch a coroutine on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for network availability
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        val parsedJson = Helper.toPrettyJson(null)
                        if (parsedJson != null) {
                            // If an "error" object exists, its full JSON text is shown with status
                            // 1; otherwise the run block shows the generic message with 0. The let
                            // call returns Unit, so the fallback never runs after a toast has been
                            // shown.
                            parsedJson.takeIf { it.has("error") }
                                ?.getJSONObject("error")
                                ?.toString()?.let { showToast(it, 1) }
                                ?: run {
                                    val message = getString(R.string.something_wrong)
                                    showToast(message, 0)
                                }

                            runOnUiThread { progressBar?.visibility = View.GONE }
                        } else {
                            val message = getString(R.string.invalid_request)
                            showToast(message, 1)
                            runOnUiThread { progressBar?.visibility = View.GONE }
                        }
                        return@launch
                    }

                    // A 30000 ms limit, as in sendLogin.
                    val response = withTimeout(30000) { request.forgotPassword(jsonBody) }
                    if (response.isSuccessful) {
                        val responseBody = response.body()

                        if (responseBody != null) {
                            withContext(Dispatchers.Main) {
                                val jsonData = Helper.toPrettyJson(responseBody)
                                if (jsonData != null) {
                                    // get() returns the raw value, so the comparison with 200
                                    // holds only for an integer 200; a string "200" does not
                                    // match, and a missing key throws into the general catch.
                                    val code = jsonData.get("status")
                                    if (code == 200) {
                                        // This code already runs on Main, so runOnUiThread runs
                                        // the block straight away, before the toast and the OTP
                                        // sheet.
                                        runOnUiThread {
                                            progressBar?.visibility = View.GONE
                                            bottomSheetDialog.dismiss()
                                        }
                                        // The "data" field is read as text and shown with status
                                        // 0.
                                        val message = jsonData.getString("data")
                                        showToast(message, 0)

                                        enterCodeDialog(loginId)
                                    }
                                }
                            }
                        } else {
                            // Response successful but no body
                            val errorMessage = applicationContext.getString(R.string.invalid_request)
                            val parsedJson = Helper.toPrettyJson(null)
                            if (parsedJson != null) {
                                parsedJson.takeIf { it.has("error") }
                                    ?.getJSONObject("error")
                                    ?.toString()?.let { showToast(it, 1) }
                                    ?: run {
                                        val message = getString(R.string.something_wrong)
                                        showToast(message, 0)
                                    }
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            } else {
                                val message = getString(R.string.invalid_request)
                                showToast(message, 1)
                            }
                        }
                    } else {
                        // Handle errors
                        val errorBody = response.errorBody()
                        // The error body's "message" field is shown, and the spinner is hidden on
                        // the main thread.
                        val errorJson = errorBody?.let { Helper.toPrettyJson(it) }
                        if (errorJson != null) {
                            val jsonMessage: String? =
                                errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                progressBar?.visibility = View.GONE
                                showToast(jsonMessage.toString(), 1)
                            }
                        } else {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {
                                    // The same integer-200 check as the success path; any other
                                    // status leaves the sheet and spinner as they are.
                                    val code = jsonData.get("status")
                                    if (code == 200) {

                                        runOnUiThread {
                                            progressBar?.visibility = View.GONE
                                            bottomSheetDialog.dismiss()
                                        }
                                        val message = jsonData.getString("data")
                                        showToast(message, 0)

                                        enterCodeDialog(loginId)
                                    }
                                }
                            } else {
                                showToast(getString(R.string.something_wrong), 1)
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle the timeout scenario
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(getString(R.string.something_wrong), 1)
                    }
                } catch (e: Exception) {
                    // Handle request exceptions
                    val errorMessage = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    // Ensure that the error message processing is moved to the Main dispatcher
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(errorMessage, 1)
                    }


                }
            }
        } catch (e: java.lang.Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }


    /**
     * Sends the entered code as "token". When status is 200 it opens the new-password sheet with
     * that code. Any reply that parses as JSON closes the OTP sheet, whatever its status.
     */
    private fun verifyOTPCode(loginId: String, bottomSheetDialog: BottomSheetDialog) {

        try {
            // Uses the spinner from the OTP sheet, which enterCodeDialog bound.
            progressBar!!.visibility = View.VISIBLE
            val request = ApiClient.getDataService()
            val jsonObject = JSONObject().apply {
                // otp must already be bound by enterCodeDialog; the code is trimmed before it is
                // sent.
                put("token", otp!!.text.toString().trim())
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val jsonBody = jsonObject.toString().toRequestBody(mediaType)
            // Launch a coroutine on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for network availability
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        val parsedJson = Helper.toPrettyJson(null)
                        if (parsedJson != null) {
                            parsedJson.takeIf { it.has("error") }
                                ?.getJSONObject("error")
                                ?.toString()?.let { showToast(it, 1) }
                                ?: run {
                                    val message = getString(R.string.something_wrong)
                                    showToast(message, 0)
                                }


                            runOnUiThread { progressBar?.visibility = View.GONE }
                        } else {
                            val message = getString(R.string.invalid_request)
                            showToast(message, 1)
                            runOnUiThread { progressBar?.visibility = View.GONE }
                        }
                        return@launch
                    }

                    // The same 30000 ms limit as the other requests.
                    val response = withTimeout(30000) { request.verifyOtp(jsonBody) }
                    if (response.isSuccessful) {
                        val responseBody = response.body()

                        if (responseBody != null) {
                            withContext(Dispatchers.Main) {
                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {
                                    val code = jsonData.get("status")
                                    if (code == 200) {
                                        // The raw, untrimmed field text becomes the token that
                                        // createNewPassword sends.
                                        newPassword(otp!!.text.toString(), loginId)
                                    } else if (jsonData.has("error")) {
                                        // getString returns the "error" value as text even when it
                                        // is a nested object, so the toast may show raw JSON.
                                        val error = jsonData.getString("error")
                                        showToast(error.toString(), 0)
                                    } else {
                                        val message = getString(R.string.something_wrong)
                                        showToast(message, 0)
                                    }
                                    // The sheet closes even when the code is rejected, so the user
                                    // has to restart from the forgot-password sheet.
                                    runOnUiThread {
                                        progressBar?.visibility = View.GONE
                                        bottomSheetDialog.dismiss()
                                    }
                                }
                            }
                        } else {
                            // Response successful but no body
                            val errorMessage = applicationContext.getString(R.string.invalid_request)

                            val parsedJson = Helper.toPrettyJson(null)
                            if (parsedJson != null) {
                                parsedJson.takeIf { it.has("error") }
                                    ?.getJSONObject("error")
                                    ?.toString()?.let { showToast(it, 1) }
                                    ?: run {
                                        val message = getString(R.string.something_wrong)
                                        showToast(message, 0)
                                    }

                                runOnUiThread { progressBar?.visibility = View.GONE }
                            } else {
                                val message = getString(R.string.invalid_request)
                                showToast(message, 1)
                            }
                        }
                    } else {
                        // Handle errors
                        val errorBody = response.errorBody()
                        // The error body's "message" field is shown, and the spinner is hidden;
                        // the OTP sheet stays open so the code can be retried.
                        val errorJson = errorBody?.let { Helper.toPrettyJson(it) }
                        if (errorJson != null) {
                            val jsonMessage: String? =
                                errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                progressBar?.visibility = View.GONE
                                showToast(jsonMessage.toString(), 1)
                            }
                        } else {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {
                                    val code = jsonData.get("status")
                                    // Same branching as the success path: status 200 leads to
                                    // newPassword, an "error" value is shown, and anything else
                                    // shows the generic message.
                                    if (code == 200) {
                                        newPassword(otp!!.text.toString(), loginId)
                                    } else if (jsonData.has("error")) {
                                        val error = jsonData.getString("error")
                                        showToast(error.toString(), 0)
                                    } else {
                                        val message = getString(R.string.something_wrong)
                                        showToast(message, 0)
                                    }
                                    runOnUiThread {
                                        progressBar?.visibility = View.GONE
                                        bottomSheetDialog.dismiss()
                                    }
                                }

                            } else {
                                showToast(getString(R.string.something_wrong), 1)
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            }

                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle the timeout scenario
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(getString(R.string.something_wrong), 1)
                    }

                } catch (e: Exception) {
                    // Handle request exceptions
                    val errorMessage = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    // Ensure that the error message processing is moved to the Main dispatcher
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(errorMessage, 1)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }

    /**
     * Posts the token, the new password and the login id to resetPassword. When status is 200 it
     * logs the event, closes the sheet, shows the server message, and starts a fresh EmailLogin.
     */
    private fun createNewPassword(
        token: String,
        loginId: String,
        bottomSheetDialog: BottomSheetDialog
    ) {

        try {
            // Relies on newPassword having bound progressBar to the new-password sheet's spinner.
            progressBar!!.visibility = View.VISIBLE
            val request = ApiClient.getDataService()

            val jsonObject = JSONObject().apply {
                put("token", token)
                // The confirm field is only validated; it is never sent.
                put("password", password2?.text.toString())
                put("login_id", loginId)
            }

            val mediaType = "application/json".toMediaTypeOrNull()
            val jsonBody = jsonObject.toString().toRequestBody(mediaType)
            // Launch a coroutine on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for network availability
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        val parsedJson = Helper.toPrettyJson(null)
                        if (parsedJson != null) {
                            // When an "error" object exists its JSON text is shown, otherwise the
                            // generic message; exactly one toast is shown either way.
                            val message = if (parsedJson.has("error")) {
                                parsedJson.getJSONObject("error").toString()
                            } else {
                                getString(R.string.something_wrong)
                            }
                            showToast(message, 1)
                            runOnUiThread { progressBar?.visibility = View.GONE }
                        } else {
                            val message = getString(R.string.invalid_request)
                            showToast(message, 1)
                            runOnUiThread { progressBar?.visibility = View.GONE }
                        }
                        return@launch
                    }

                    val response = withTimeout(30000) { request.resetPassword(jsonBody) }
                    if (response.isSuccessful) {
                        val responseBody = response.body()

                        if (responseBody != null) {
                            withContext(Dispatchers.Main) {
                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {
                                    // optInt returns 0 when the key is missing and parses numeric
                                    // strings, so unlike the get() checks above, both 200 and
                                    // "200" count as success here.
                                    val code = jsonData.optInt("status")
                                    if (code == 200) {
                                        TrackerService.trackUserEvent(
                                            this@EmailLogin.applicationContext,
                                            "reset_password"
                                        )
                                        bottomSheetDialog.dismiss()
                                        showToast(jsonData.getString("message"), 0)
                                        // Starts a new login screen without finishing this one, so
                                        // this instance remains underneath it on the back stack.
                                        startActivity(
                                            Intent(
                                                this@EmailLogin.applicationContext,
                                                EmailLogin::class.java
                                            )
                                        )
                                    }
                                }
                                // The spinner is hidden whatever the status; for statuses other
                                // than 200 the sheet stays open with no toast.
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            }
                        } else {
                            // Response successful but no body
                            applicationContext.getString(R.string.invalid_request)

                            val parsedJson = Helper.toPrettyJson(null)
                            if (parsedJson != null) {
                                val message = if (parsedJson.has("error")) {
                                    parsedJson.getJSONObject("error").toString()
                                } else {
                                    // Handle other cases where "error" might not be present
                                    getString(R.string.something_wrong)
                                }
                                showToast(message, 1)
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            } else {
                                val message = getString(R.string.invalid_request)
                                showToast(message, 1)
                            }
                        }
                    } else {
                        // Handle errors
                        val errorBody = response.errorBody()
                        // The error body's "message" field is shown after hiding the spinner; the
                        // sheet stays open for another try.
                        val errorJson = errorBody?.let { Helper.toPrettyJson(it) }
                        if (errorJson != null) {
                            val jsonMessage: String? =
                                errorJson.optString("message") ?: errorJson.optString("error")
                            withContext(Dispatchers.Main) {
                                progressBar?.visibility = View.GONE
                                showToast(jsonMessage.toString(), 1)
                            }
                        } else {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val jsonData = Helper.toPrettyJson(responseBody)

                                if (jsonData != null) {
                                    // The same optInt check and success steps as the success path
                                    // above.
                                    val code = jsonData.optInt("status")
                                    if (code == 200) {
                                        TrackerService.trackUserEvent(
                                            this@EmailLogin.applicationContext,
                                            "reset_password"
                                        )
                                        bottomSheetDialog.dismiss()
                                        showToast(jsonData.getString("message"), 0)
                                        startActivity(
                                            Intent(
                                                this@EmailLogin.applicationContext,
                                                EmailLogin::class.java
                                            )
                                        )
                                    }
                                }
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            } else {
                                showToast(getString(R.string.something_wrong), 1)
                                runOnUiThread { progressBar?.visibility = View.GONE }
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    // Handle the timeout scenario
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(getString(R.string.something_wrong), 1)
                    }
                } catch (e: Exception) {
                    // Handle request exceptions
                    val errorMessage = if (e is HttpException) {
                        e.message()
                    } else {
                        e.message.toString()
                    }
                    // Ensure that the error message processing is moved to the Main dispatcher
                    withContext(Dispatchers.Main) {
                        progressBar?.visibility = View.GONE
                        showToast(errorMessage, 1)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            val message = getString(R.string.something_wrong)
            showToast(message, 1)
        }
    }

    /**
     * Revalidates each field on every keystroke, so an error message clears as soon as valid text
     * is typed; both fields must already be bound.
     */
    private fun setupListeners() {
        loginId?.addTextChangedListener(TextFieldValidation(loginId!!))
        password?.addTextChangedListener(TextFieldValidation(password!!))
    }

    /**
     * An empty or whitespace-only login id sets the error, moves focus to the field and returns
     * false; otherwise it clears the error state.
     */
    private fun validateLoginId(): Boolean {
        if (loginId?.text.toString().trim().isEmpty()) {
            loginIDTextInputLayout?.error = getString(R.string.enter_email)
            loginId?.requestFocus()
            return false
        } else {
            // Uses !!, so the layout must be bound; onCreate binds it before any validation can
            // run.
            loginIDTextInputLayout!!.isErrorEnabled = false
        }
        return true
    }

    /**
     * The trim applies only to this emptiness check, so "   " fails validation while " pass " is
     * accepted and sent unchanged.
     */
    private fun validatePassword(): Boolean {
        return if (password?.text.toString().trim().isEmpty()) {
            passwordTextInputLayout?.error = getString(R.string.required_field)
            password?.requestFocus()
            false
        } else {
            passwordTextInputLayout?.isErrorEnabled = false
            true
        }
    }

    /**
     * && short-circuits, so when the login id fails the password is not checked, and only the
     * first error shows and takes focus.
     */
    private fun isValidate(): Boolean {
        return validateLoginId() && validatePassword()
    }

    /**
     * An inner class so it can call the activity's validators; it dispatches on the watched view's
     * id, and views with other ids are ignored.
     */
    inner class TextFieldValidation(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            when (view.id) {
                R.id.login_id -> validateLoginId()
                R.id.password -> validatePassword()
                else -> {}
            }
        }

        override fun afterTextChanged(editable: android.text.Editable?) {}
    }

    /**
     * Delegates to LocaleManager, passing the same storage object that onCreate read the language
     * from.
     */
    private fun updateLanguage(lang: String) {
        LocaleManager.updateLanguage(this, lang, shPreferences)
    }

    /**
     * Keeps the dialog in customD so that showToast and addUserLocalStorage can dismiss it later.
     */
    private fun showLoading(title: String, message: String) {
        customD = LoadingHelper.createLoadingDialog(this, title, message)
        customD.show()
    }


    /**
     * Posts to the UI thread so coroutines on IO can call it directly; it closes any open loading
     * dialog first, then passes statusCode unchanged to ToastHelper (this file passes 0 or 1).
     */
    internal fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            // Close the loading dialog if active
            if (this::customD.isInitialized && customD.isShowing) {
                customD.dismiss()
            }
            ToastHelper.showToast(this, message, statusCode)
        }
    }

    /**
     * Opens the in-app WebView with the terms title and AppConstant.TERMS_URL as its "title" and
     * "link" extras.
     */
    fun goToTerms() {
        startActivity(
            Intent(this, WebView::class.java)
                .putExtra("title", getString(R.string.terms_of_service))
                .putExtra("link", AppConstant.TERMS_URL))
    }

    /**
     * Same as goToTerms, but with the privacy-policy title and AppConstant.PRIVACY_URL.
     */
    fun goToPrivacy() {
        startActivity(
            Intent(this, WebView::class.java)
                .putExtra("title", getString(R.string.privacy_policy))
                .putExtra("link", AppConstant.PRIVACY_URL))
    }
}
