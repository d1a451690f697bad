/*
 * Runs the sign-up screen. It fills in and checks a name, email and password form, then either
 * creates a new account or, when the launching intent carries a user record, updates that user's
 * profile. Tapping register runs validation first, then checks the terms box, then opens a loading
 * dialog. The flow then goes either through checkUser to sendRegister, or straight to
 * updateUserProfile. Every request runs on an IO coroutine with a 30 second limit and returns to
 * the main thread for its success handler. showToast closes the loading dialog before any message,
 * and a successful reply is saved to local storage before the next screen opens.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.activities.WebView
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleManager
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.common.utils.LanguageEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ThemeEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.AppConstant
import tz.co.smartcodes.mpaper.server.BillingInterface

/**
 * Holds the form views and the state the request steps share. fname and emailAddress are captured
 * only when register is tapped and are read later by checkUser, sendRegister and
 * updateUserProfile, so those methods depend on that tap having happened first.
 */
class Register : AppCompatActivity() {
    private var firstName: TextInputEditText? = null
    private var firstNameTextInputLayout: TextInputLayout? = null
    private var email: TextInputEditText? = null
    private var emailTextInputLayout: TextInputLayout? = null
    private var password: TextInputEditText? = null
    private var passwordTextInputLayout: TextInputLayout? = null
    /**
     * Assigned in onCreate; the register click handler reads it to decide whether a request may
     * start at all.
     */
    private lateinit var checkBox: CheckBox
    private var signIn: TextView? = null
    private var changeLanguage: TextView? = null
    /**
     * Set from ApiClient.dataService in onCreate and used by sendRegister and updateUserProfile;
     * checkUser reads its own local reference from ApiClient instead.
     */
    internal lateinit var userService: ApiInterface
    lateinit var billingService: BillingInterface
    private lateinit var shPreferences: LocaleStorageManager
    private lateinit var language: String
    /**
     * Opened after a successful registration, right after the returned user has been stored
     * locally.
     */
    internal lateinit var activityIntent: Intent
    /**
     * Points at PhoneLogin and is the redirect target for 303 responses and for handleError.
     */
    lateinit var login: Intent
    private var customTitle: String? = null
    private var customLabel: String? = null
    /**
     * Initialized only when the intent carries a "user" extra; the isInitialized checks on this
     * field switch the screen between creating an account and updating a profile.
     */
    lateinit var userModal: UserModel
    /**
     * Set in the register click handler before any request starts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fname: String
    private var registerTitle: String? = null
    /**
     * Set together with fname on the register tap; sendRegister and updateUserProfile trim it
     * before sending.
     */
    private lateinit var emailAddress: String
    /**
     * Replaced by a new dialog on each showLoading call, so showToast can only dismiss the most
     * recent one; the isInitialized check in showToast covers messages shown before any request.
     */
    lateinit var customD: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        this.activityIntent = Intent(this, MainActivity::class.java)
        this.login = Intent(this, PhoneLogin::class.java)
        this.userService = ApiClient.dataService
        this.billingService = ApiClient.billingService
        this.shPreferences = LocaleStorageManager(this)
        this.changeLanguage = this.findViewById(R.id.change_language)

        // The "user" extra is JSON text that gson turns into a UserModel. Without it, userModal
        // stays uninitialized and the three custom strings stay null.
        val data: String? = intent.getStringExtra("user")
        if (data != null) {
            this.userModal = gson.fromJson(data, UserModel::class.java)
            // Titles and label passed along with the user
            this.customTitle = intent.getStringExtra("customTitle")
            this.registerTitle = intent.getStringExtra("registerTitle")
            this.customLabel = intent.getStringExtra("customLabel")
        }

        // Read once at creation. The toggle below compares against this stored value rather than
        // the current locale.
        language = shPreferences.getLanguageSetup()
        // Change language
        changeLanguage?.setOnClickListener {
            // Stored "en" switches to "sw", stored "sw" switches to "en", and any other stored
            // value falls back to "sw".
            if (language == LanguageEnumType.en.toString()) {
                updateLanguage(LanguageEnumType.sw.toString())
            } else if (language == LanguageEnumType.sw.toString()) {
                updateLanguage(LanguageEnumType.en.toString())
            } else {
                updateLanguage(LanguageEnumType.sw.toString())
            }
        }

        val rifalyLogo = findViewById<ImageView>(R.id.rifaly_logo)
        val storedTheme = shPreferences.getTheme()
        // Use the light logo on the dark theme
        if (storedTheme == ThemeEnumType.dark.toString()) {
            rifalyLogo.setImageResource(R.drawable.rifaly_light)
        }

        val signUp = findViewById<Button>(R.id.register)
        // Replaces the button text only when the intent supplied customLabel; otherwise the
        // layout's own text stays.
        customLabel?.let {
            signUp.text = it
        }

        this.signIn = this.findViewById(R.id.login_here)
        // Opens PhoneLogin without finishing this screen, so going back returns to the form.
        signIn?.setOnClickListener {
            startActivity(Intent(this, PhoneLogin::class.java))
        }

        this.email = findViewById(R.id.email)
        this.emailTextInputLayout = this.findViewById(R.id.emailTextInputLayout)
        this.firstName = findViewById(R.id.firstName)
        this.firstNameTextInputLayout = this.findViewById(R.id.firstNameTextInputLayout)
        this.password = findViewById(R.id.password)
        this.passwordTextInputLayout = this.findViewById(R.id.passwordTextInputLayout)
        this.checkBox = findViewById(R.id.acceptCheckBox)

        // Check if userModal is initialized before using it
        if (::userModal.isInitialized) {
            // Prefills name and email from the passed user. On submit, the values actually sent
            // are read back from these fields, not from userModal.
            this.firstName!!.setText(this.userModal.firstName)
            this.email!!.setText(this.userModal.email)
        }

        // Order matters: field validation, then the terms checkbox, then the loading dialog, then
        // the request. A failed check stops before any dialog or network call.
        signUp.setOnClickListener {
            if (isValidate()) {
                this.fname = this.firstName?.text.toString()
                this.emailAddress = this.email?.text.toString()
                val isChecked = this.checkBox.isChecked
                if (isChecked) {
                    // The dialog opens before branching, and every outcome that ends in showToast
                    // also closes it.
                    showLoading()

                    // Check if userModal is initialized before using it
                    if (::userModal.isInitialized) {
                        if (this.userModal.token.isNotEmpty()) {
                            // The user already has an account, so update their profile
                            this.updateUserProfile(this.password?.text.toString(), this.userModal.token)
                        }
                    } else {
                        // With no passed-in user, the email is first sent to the server to see
                        // whether an account already exists before any account is created.
                        checkUser()
                    }
                } else {
                    val message = getString(R.string.agree_tos_privacy)
                    showToast(message, 1)
                }
            }
        }
    }

    // Show loading indicator
    private fun showLoading() {
        // The dialog's title and body come from string resources, so they follow the language
        // chosen on this screen.
        this.customD = LoadingHelper.createLoadingDialog(
            this,
            getString(R.string.please_wait),
            getString(R.string.verifying_account)
        )
        this.customD.show()
    }

    /**
     * Posts {"email": emailAddress} to checkUser. A 2xx reply with a body goes to checkUserSuccess
     * on the main thread, which either reports an existing account or continues into sendRegister.
     * Error replies and exceptions end in a toast, which also closes the loading dialog.
     */
    private fun checkUser() {
        try {
            // Reads the service straight from ApiClient; it is the same source that onCreate
            // assigns to the userService field.
            val userService = ApiClient.dataService
            val jsonObject = JSONObject().apply {
                put("email", this@Register.emailAddress)
            }
            val mediaType = "application/json".toMediaTypeOrNull()
            // Serializes the JSON object to text and wraps it as an application/json request body.
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for internet connection
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        this@Register.sendRegister()
                    }
                    val res = kotlinx.coroutines.withTimeout(30000) { // Timeout after 30 seconds
                        // Retrofit's execute() sends the request synchronously on this IO thread
                        // and returns the Response whatever the HTTP status is, so the status is
                        // checked next.
                        userService.checkUser(requestBody).execute()
                    }
                    // isSuccessful is true for HTTP 2xx codes only; other codes fall into the
                    // error body branch.
                    if (res.isSuccessful) {
                        res.body()?.let { body ->
                            withContext(Dispatchers.Main) {
                                checkUserSuccess(body)
                            }
                        } ?: run {
                            val message = getString(R.string.invalid_request)
                            this@Register.sendRegister()
                        }
                    } else {
                        // Parses the error body with Helper.toPrettyJson. optString returns an
                        // empty string for a missing key, and showRequestError turns an empty
                        // message into the invalid-request text.
                        res.errorBody()?.let {
                            val errorResponse = Helper.toPrettyJson(it)
                            errorResponse?.let { errorResponseData ->
                                val errorMessage: String? =
                                    errorResponseData.optString("message") ?: errorResponseData.optString("error")
                                withContext(Dispatchers.Main) {
                                    showRequestError(errorMessage)
                                }
                            }
                        } ?: run {
                            res.body()?.let {
                                val result = Helper.toPrettyJson(it)
                                result?.let { resultData ->
                                    if (resultData.has("status") && resultData.get("status") == 200) {
                                        val userExist = getString(R.string.account_exist)
                                        this@Register.showToast(userExist, 1)
                                    } else {
                                        this@Register.sendRegister()
                                    }
                                } ?: run {
                                    val invalid = getString(R.string.invalid_request)
                                    this@Register.showToast(invalid, 1)
                                }
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    withContext(Dispatchers.Main) {
                        showRequestTimeout()
                    }
                } catch (e: Exception) {
                    // For a Retrofit HttpException, message() gives the HTTP status message; any
                    // other exception reports its own message text.
                    val message: String = when (e) {
                        is HttpException -> {
                            e.message()
                        }
                        else -> {
                            e.message.toString()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        showRequestFailure(message)
                    }
                }
            }
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            this.showToast(message, 1)
        }
    }

    // Status 200 means an account with this email already exists, otherwise register it
    private fun checkUserSuccess(body: ResponseBody) {
        val result = Helper.toPrettyJson(body)
        result?.let { resultData ->
            if (resultData.has("status") && resultData.get("status") == 200) {
                showToast(getString(R.string.account_exist), 1)
            } else {
                sendRegister()
            }
        } ?: run {
            // Reached when the body cannot be parsed into a JSONObject.
            showToast(getString(R.string.invalid_request), 1)
        }
    }

    /**
     * Posts first_name, email and password to registerUser and tracks register_start before the
     * request. A 2xx reply is handled on the main thread by sendRegisterSuccess. The password is
     * read from the field at call time, not from a stored copy.
     */
    fun sendRegister() {
        try {
            // Track user registration started
            TrackerService.trackUserEvent(this, "register_start")

            val jsonObject = JSONObject()
            // trim strips surrounding whitespace from the name and email; the password is sent
            // exactly as typed.
            jsonObject.put("first_name", this.fname.trim().toString())
            jsonObject.put("email", this.emailAddress.trim().toString())
            jsonObject.put("password", this.password?.text.toString())
            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBody = jsonObject.toString().toRequestBody(mediaType)

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Check for internet connection
                    val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                    if (networkType == null) {
                        this@Register.handleError(Helper.toPrettyJson(null), this@Register.login)
                    }
                    val res = kotlinx.coroutines.withTimeout(30000) { // Timeout after 30 seconds
                        this@Register.userService.registerUser(requestBody).execute()
                    }
                    if (res.isSuccessful) {
                        res.body()?.let { body ->
                            withContext(Dispatchers.Main) {
                                sendRegisterSuccess(body)
                            }
                        } ?: run {
                            val invalid = getString(R.string.invalid_request)
                            this@Register.handleError(Helper.toPrettyJson(null), this@Register.login)
                        }
                    } else {
                        res.errorBody()?.let {
                            val errorResponse = Helper.toPrettyJson(it)
                            errorResponse?.let { errorResponseData ->
                                val errorMessage: String? =
                                    errorResponseData.optString("message") ?: errorResponseData.optString("error")
                                withContext(Dispatchers.Main) {
                                    showRequestError(errorMessage)
                                }
                            }
                        } ?: run {
                            res.body()?.let {
                                val result: JSONObject? = Helper.toPrettyJson(it)
                                result?.let {
                                    // Only statuses 200, 402 and 303 are handled; any other status
                                    // in this branch does nothing.
                                    when (it.getInt("status")) {
                                        200 -> {
                                            this@Register.showToast("Success", 0)
                                            val data = it.getJSONObject("data")
                                            this@Register.applicationContext.let { context ->
                                                TrackerService.trackUserEvent(context, "register_success")
                                            }
                                            this@Register.addUserLocalStorage(data)
                                            this@Register.startActivity(this@Register.activityIntent)
                                            this@Register.finish()
                                        }
                                        402 -> {
                                            val invalid = getString(R.string.invalid_request)
                                            this@Register.showToast(invalid, 1)
                                        }
                                        303 -> {
                                            val error = it.getJSONObject("error")
                                            val errorMessage = error.getString("message")
                                            // Shows the server's error.message and moves to
                                            // PhoneLogin, finishing this screen.
                                            this@Register.showToastAndStartActivity(errorMessage, 1, this@Register.login)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: TimeoutException) {
                    withContext(Dispatchers.Main) {
                        showRequestTimeout()
                    }
                } catch (e: Exception) {
                    val message: String = when (e) {
                        is HttpException -> e.message()
                        else -> e.message.toString()
                    }
                    withContext(Dispatchers.Main) {
                        showRequestFailure(message)
                    }
                }
            }
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            this.showToast(message, 1)
        }
    }

    // Stores the new user and opens the main screen on success
    private fun sendRegisterSuccess(body: ResponseBody) {
        val result: JSONObject? = Helper.toPrettyJson(body)
        result?.let {
            // Status 200 stores the user and opens MainActivity. 402 shows the invalid-request
            // text. 303 shows the server's error.message and moves to PhoneLogin. Any other status
            // is ignored.
            when (it.getInt("status")) {
                200 -> {
                    showToast("Success", 0)
                    val data = it.getJSONObject("data")
                    TrackerService.trackUserEvent(applicationContext, "register_success")
                    // The user is saved before MainActivity starts. finish() then removes the
                    // form, so going back does not return to it.
                    addUserLocalStorage(data)
                    startActivity(activityIntent)
                    finish()
                }
                402 -> {
                    showToast(getString(R.string.invalid_request), 1)
                }
                303 -> {
                    val errorMessage = it.getJSONObject("error").getString("message")
                    // getJSONObject and getString throw JSONException if "error" or its "message"
                    // is missing.
                    showToastAndStartActivity(errorMessage, 1, login)
                }
            }
        }
    }

    /**
     * Does nothing when errorResponse is null. For status 403 or 303 it shows error.message and
     * goes to the given intent, finishing this screen; other statuses are ignored. getInt throws
     * JSONException when "status" is absent.
     */
    fun handleError(errorResponse: JSONObject?, login: Intent) {
        // Check if errorResponse is not null
        errorResponse?.let {
            val status = it.getInt("status")

            when (status) {
                403, 303 -> {
                    // Handle errors with a "message" field in the "error" object
                    val error = it.getJSONObject("error")
                    val errorMessage = error.getString("message")

                    showToastAndStartActivity(errorMessage, 1, login)
                }
            }
        }
    }

    // Function to show a toast message and start an activity
    fun showToastAndStartActivity(message: String, statusCode: Int, intent: Intent) {
        showToast(message, statusCode)
        startActivity(intent)
        finish()
    }

    /**
     * Sends password, userId from userModal, and the trimmed firstName and email as camelCase
     * keys, while registration uses snake_case. A 2xx reply with a body is handled on the main
     * thread by updateUserProfileSuccess. The idToken argument does not appear in the request
     * body.
     */
    private fun updateUserProfile(password: String, idToken: String) {
        try {
            // Track user profile update started
            TrackerService.trackUserEvent(this, "update_profile_start")
            if (::userModal.isInitialized) {
                val jsonObject = JSONObject().apply {
                    put("password", password)
                    put("userId", this@Register.userModal.userId)
                    put("firstName", this@Register.fname.trim().toString())
                    put("email", this@Register.emailAddress.trim().toString())
                }
                val mediaType = "application/json".toMediaTypeOrNull()
                val requestBody = jsonObject.toString().toRequestBody(mediaType)

                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val networkType = NetworkHelper.getConnectedNetworkType(applicationContext)
                        if (networkType == null) {
                        }
                        val res = kotlinx.coroutines.withTimeout(30000) { // Timeout after 30 seconds
                            // Same synchronous execute() pattern as the other two requests,
                            // bounded by the same 30 second limit.
                            this@Register.userService.updateUser(requestBody).execute()
                        }
                        if (res.isSuccessful) {
                            res.body()?.let { body ->
                                withContext(Dispatchers.Main) {
                                    updateUserProfileSuccess(body)
                                }
                            } ?: run {
                                val invalid = getString(R.string.invalid_request)
                            }
                        } else {
                            res.errorBody()?.let {
                                val errorResponse = Helper.toPrettyJson(it)
                                errorResponse?.let { errorResponseData ->
                                    val errorMessage: String? =
                                        errorResponseData.optString("message") ?: errorResponseData.optString("error")
                                    withContext(Dispatchers.Main) {
                                        showRequestError(errorMessage)
                                    }
                                }
                            } ?: run {
                                res.body()?.let {
                                    val result: JSONObject? = Helper.toPrettyJson(it)
                                    result?.let {
                                        if (it.has("status") && it.getInt("status") == 200) {
                                            this@Register.applicationContext?.let { context ->
                                                TrackerService.trackUserEvent(context, "update_profile_success")
                                            }
                                            val data = it.getJSONObject("data")
                                            this@Register.addUserLocalStorage(data)
                                            // Activity.intent is the intent that launched this
                                            // screen. Starting it and then finishing reopens the
                                            // form with the same extras, including the original
                                            // "user" JSON.
                                            this@Register.startActivity(this@Register.intent)
                                            this@Register.finish()
                                        } else {
                                            val invalid = getString(R.string.invalid_request)
                                            this@Register.showToast(invalid, 1)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: TimeoutException) {
                        withContext(Dispatchers.Main) {
                            showRequestTimeout()
                        }
                    } catch (e: Exception) {
                        val message: String = when (e) {
                            is HttpException -> {
                                e.message()
                            }
                            else -> {
                                e.message.toString()
                            }
                        }
                        withContext(Dispatchers.Main) {
                            showRequestFailure(message)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            val message = getString(R.string.something_wrong)
            this.showToast(message, 1)
        }
    }

    // Stores the updated user and reloads the screen on success
    private fun updateUserProfileSuccess(body: ResponseBody) {
        val result: JSONObject? = Helper.toPrettyJson(body)
        result?.let {
            // The has check routes a reply without "status" to the invalid-request toast instead
            // of letting getInt throw. For example {"status":200,"data":{...}} stores the user and
            // reloads, while {"status":400} shows the toast.
            if (it.has("status") && it.getInt("status") == 200) {
                TrackerService.trackUserEvent(applicationContext, "update_profile_success")
                val data = it.getJSONObject("data")
                addUserLocalStorage(data)
                // Relaunches this screen with its original intent after the updated user has been
                // stored.
                startActivity(intent)
                finish()
            } else {
                showToast(getString(R.string.invalid_request), 1)
            }
        }
    }

    // Shows the message returned by the server for a failed request
    private fun showRequestError(message: String?) {
        // Falls back to invalid_request for null or empty text, for example the empty string
        // optString returns when the key is missing.
        showToast(if (message.isNullOrEmpty()) getString(R.string.invalid_request) else message, 1)
    }

    private fun showRequestTimeout() {
        // Uses the generic something_wrong string, since a timeout carries no server message.
        showToast(getString(R.string.something_wrong), 1)
    }

    private fun showRequestFailure(message: String) {
        // Shows the exception text as is, with no fallback string.
        showToast(message, 1)
    }

    // Update the app language
    private fun updateLanguage(lang: String) {
        // Hands the chosen code and this screen's storage manager to LocaleManager.
        LocaleManager.updateLanguage(this, locale = lang, storageManager = shPreferences)
    }

    // Handles error responses with status 303 or 403
    fun handleErrorResponse(errorResponse: JSONObject, login: Intent) {
        // Check if errorResponse has a "status" key
        if (errorResponse.has("status")) {
            // Get the error details
            val status = errorResponse.getInt("status")
            when (status) {
                403 -> {
                    // Handle errors with a "message" field in the "error" object
                    val error = errorResponse.getJSONObject("error")
                    val errorMessage = error.getString("message")
                    showToast(errorMessage, 1)
                }
                303 -> {
                    // Handle errors with a "message" field in the "error" object
                    val error = errorResponse.getJSONObject("error")
                    val errorMessage = error.getString("message")
                    showToastAndStartActivity(errorMessage, 1, login)
                }
            }
        }
    }

    // Store user data to local storage
    fun addUserLocalStorage(jsonData: JSONObject?) {
        val user = gson.fromJson<UserModel>(jsonData.toString(), UserModel::class.java)
        LocalStorageHelper.saveUserLocal(applicationContext, user)
    }

    // Function to display a toast on the UI thread
    fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            if (this::customD.isInitialized && customD.isShowing) {
                customD.dismiss()
            }
            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }

    // Opens the terms of service page
    fun goToTerms() {
        // Passes the page title under "title" and the address from AppConstant.TERMS_URL under
        // "link" to the in-app WebView screen.
        val webIntent = Intent(this, WebView::class.java).putExtra(
            "title",
            getString(R.string.terms_of_service)
        )
            .putExtra("link", AppConstant.TERMS_URL)
        startActivity(webIntent)
    }

    // Opens the privacy policy page
    fun goToPrivacy() {
        // Same extras as goToTerms, with the privacy policy title and AppConstant.PRIVACY_URL.
        val webIntent = Intent(this, WebView::class.java).putExtra(
            "title",
            getString(R.string.privacy_policy)
        )
            .putExtra("link", AppConstant.PRIVACY_URL)
        startActivity(webIntent)
    }

    // Validation
    private fun isValidate(): Boolean {
        // && stops at the first failure. For example, an empty first name means the email and
        // password are not validated on that tap.
        return this.validateFirstName() && this.validateEmail() && this.validatePassword()
    }

    private fun validateFirstName(): Boolean {
        // Passes the field, its layout and the first-name hint resource to the shared helper,
        // which returns whether the field passes.
        return ValidatorHelper.validateField(this, this.firstName, this.firstNameTextInputLayout, R.string.first_name_hint)
    }

    // Validations for credentials
    private fun validateEmail(): Boolean {
        // ValidatorHelper receives the email field and its layout and decides the email's
        // validity.
        return ValidatorHelper.validateEmail(this, this.email, this.emailTextInputLayout)
    }

    private fun validatePassword(): Boolean {
        // Delegates the password rule to ValidatorHelper; the same field text is later sent
        // unchanged in the request body.
        return ValidatorHelper.validatePassword(this, this.password, this.passwordTextInputLayout)
    }
}
