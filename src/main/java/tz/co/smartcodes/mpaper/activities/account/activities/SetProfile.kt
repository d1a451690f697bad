/*
 * Lets a user set a first name and email on the account passed in as JSON through the "user"
 * extra, then saves the server's updated profile locally and opens MainActivity. A valid button
 * press stores the typed values in fname and emailAddress, shows a loading dialog, and calls
 * checkUser. checkUser asks the server whether the email is already registered, on an IO
 * coroutine. Unless that check reports a clash with a different account, control moves to
 * updateUserProfile, which sends the edit and passes the returned data to addUserLocalStorage. The
 * loading dialog in customD is created by showLoading and closed by showToast or
 * addUserLocalStorage, so those two must only run after showLoading.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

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

import tz.co.smartcodes.mpaper.MainActivity
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

class SetProfile : AppCompatActivity() {

    /**
     * Set only when the "user" extra is present, so every reader checks isInitialized first.
     * addUserLocalStorage skips that check because it is reached only from the initialized branch
     * of updateUserProfile.
     */
    lateinit var userModal: UserModel
    lateinit var userService: ApiInterface
    /**
     * Assigned in showLoading. showToast and addUserLocalStorage read it, so calling either before
     * the first button press would throw for an uninitialized lateinit.
     */
    lateinit var customD: Dialog
    lateinit var activityIntent: Intent
    lateinit var login: Intent
    /**
     * Filled only by the button handler after validation passes. checkUser and updateUserProfile
     * read it, so they depend on that handler having run.
     */
    private lateinit var emailAddress: String
    /**
     * Also filled only by the button handler. updateUserProfile trims it before sending.
     */
    private lateinit var fname: String
    private var email: TextInputEditText? = null
    lateinit var billingService: BillingInterface
    private var emailTextInputLayout: TextInputLayout? = null
    private var firstName: TextInputEditText? = null
    private var firstNameTextInputLayout: TextInputLayout? = null
    private var skipStep: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_profile)
        activityIntent = Intent(this, MainActivity::class.java)
        login = Intent(this, SetProfile::class.java)
        userService = ApiClient.getDataService()
        billingService = ApiClient.getBillingService()

        // With no "user" extra, userModal stays uninitialized. The fields then start empty, and a
        // later save ends in the something_wrong toast.
        intent.getStringExtra("user")?.let {
            userModal = gson.fromJson(it, UserModel::class.java)
        }


        // Find the TextInputEditText and TextInputLayout
        val selectBtn = findViewById<AppCompatButton>(R.id.register)
        email = findViewById(R.id.email)
        skipStep = findViewById(R.id.skip_step)
        emailTextInputLayout = findViewById(R.id.emailTextInputLayout)
        firstName = findViewById(R.id.firstName)
        firstNameTextInputLayout = findViewById(R.id.firstNameTextInputLayout)

        if (::userModal.isInitialized) {
            // Null name or email on the model is shown as an empty field rather than the text
            // "null".
            firstName!!.setText(userModal.firstName ?: "")
            email!!.setText(userModal.email ?: "")
        }

        // The inputs are copied into fields before any network work starts. The requests therefore
        // use the values as they were at the press, even if the user keeps typing while the dialog
        // is up.
        selectBtn.setOnClickListener {

            if (isValidate()) {
                fname = firstName?.text.toString()
                emailAddress = email?.text.toString()

                showLoading()

                checkUser()
            }
        }

        // Opens MainActivity without saving anything or finishing this screen, so Back returns
        // here.
        skipStep?.setOnClickListener {
            startActivity(activityIntent)
        }

    }

    /**
     * Each call builds a new dialog and replaces the previous reference. Only the newest dialog
     * can be dismissed later.
     */
    private fun showLoading() {
        customD = LoadingHelper.createLoadingDialog(this, getString(R.string.please_wait), getString(R.string.verifying_account))
        customD.show()
    }

    /**
     * Only one outcome stops the flow: a parsed response whose "status" is 200 for an email that
     * differs from the user's own. No network, an error body, an exception or a timeout all
     * continue to updateUserProfile, so a failed check never blocks the edit.
     */
    private fun checkUser() {
        try {

            // Fetches the data service again instead of reusing userService. The request body
            // carries only the email.
            val apiInterface: ApiInterface = ApiClient.getDataService()

            val jsonRequest = JSONObject()

            jsonRequest.put("email", emailAddress)

            val request: String = jsonRequest.toString()

            val body = request.toRequestBody("application/json".toMediaTypeOrNull())

            // The check runs on the IO dispatcher. Work that touches views is moved back with
            // withContext(Dispatchers.Main) or runOnUiThread.
            CoroutineScope(Dispatchers.IO).launch {

                try {
                    val connectionType = NetworkHelper.getConnectedNetworkType(applicationContext)

                    // With no connection the check is skipped entirely. updateUserProfile then
                    // runs its own network check and shows the connection error toast.
                    if (connectionType == null) {
                        runOnUiThread {
                            updateUserProfile()
                        }
                        return@launch
                    }

                    // If 30000 ms pass without a reply, withTimeout throws, and the catch blocks
                    // below route to updateUserProfile.
                    val response = withTimeout(30000) { // Timeout set to 30 seconds
                        apiInterface.findUserExist(body)
                    }

                    if (response.isSuccessful) {
                        response.body()?.let { responseBody ->
                            withContext(Dispatchers.Main) {

                                val jsonResult = Helper.toPrettyJson(responseBody)
                                if (jsonResult != null) {
                                    if (jsonResult.has("status") && jsonResult.get("status") == 200 && !(::userModal.isInitialized && emailAddress.trim() == userModal.email?.trim())) {

                                        val message: String = getString(R.string.account_exist)

                                        showToast(message, 1)
                                    } else {
                                        runOnUiThread {
                                            updateUserProfile()
                                        }
                                    }
                                } else {
                                    val message: String = getString(R.string.invalid_request)

                                    showToast(message, 1)
                                }
                            }
                        } ?: run {
                            applicationContext.getString(R.string.invalid_request)
                            // A successful response with an empty body is treated as "email not
                            // taken" and proceeds to the update.
                            runOnUiThread {
                                updateUserProfile()
                            }
                        }
                    } else {
                        // Try to handle the error response
                        val jsonError = response.errorBody()?.let { Helper.toPrettyJson(it) }
                        // Any error body that parses to JSON also lets the update go ahead,
                        // whatever its content.
                        if (jsonError != null) {
                            withContext(Dispatchers.Main) {
                                runOnUiThread { updateUserProfile() }
                            }
                        } else {
                            response.body()?.let {


                                val jsonResult = Helper.toPrettyJson(it)
                                if (jsonResult != null) {
                                    if (jsonResult.has("status") && jsonResult.get("status") == 200) {

                                        val message: String = getString(R.string.account_exist)

                                        showToast(message, 1)
                                    } else {
                                        runOnUiThread {
                                            updateUserProfile()
                                        }
                                    }
                                } else {
                                    val message: String = getString(R.string.invalid_request)

                                    showToast(message, 1)
                                }
                            }
                        }
                    }

                } catch (e: TimeoutException) {
                    withContext(Dispatchers.Main) {
                        runOnUiThread { updateUserProfile() }

                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        runOnUiThread { updateUserProfile() }
                    }
                }
            }

        } catch (e: Exception) {

            val message: String = getString(
                R.string.something_wrong
            )

            showToast(message, 1)

        }
    }

    /**
     * This sends no request unless a user model came in through the "user" extra, because userId and
     * token come from that model.
     */
    fun updateUserProfile() {


        try {

            // The start event is logged even when no request follows because userModal is missing.
            TrackerService.trackUserEvent(this, "update_profile_start")

            if (::userModal.isInitialized) {
                val jsonRequest = JSONObject()

                // userId comes from the passed-in model; name and email are sent trimmed.
                jsonRequest.put("userId", userModal.userId)
                jsonRequest.put("firstName", fname.trim())
                jsonRequest.put("email", emailAddress.trim())

                val request = jsonRequest.toString()

                val body = request.toRequestBody("application/json".toMediaTypeOrNull())

                // Runs on the Main dispatcher, so the UI work after the response needs no thread
                // switch.
                CoroutineScope(Dispatchers.Main).launch {

                    try {
                        val connectionType = NetworkHelper.getConnectedNetworkType(applicationContext)


                        // Without a connection, the toast from showToast also closes the loading
                        // dialog.
                        if (connectionType == null) {
                            Helper.toPrettyJson(null)
                            val message = "Network error check your internet connection"

                            showToast(message, 1)
                            return@launch
                        }

                        val response = withTimeout(30000) { // Timeout set to 30 seconds
                            // The session token from the passed-in model is sent along with the
                            // body.
                            userService.editProfile(userModal.token, body)
                        }

                        if (response.isSuccessful) {
                            response.body()?.let { responseBody ->
                                withContext(Dispatchers.Main) {
                                    val jsonResult = Helper.toPrettyJson(responseBody)
                                    // optInt returns 0 when "status" is missing or not numeric. So
                                    // a body like {"message":"ok"} ends in the something_wrong
                                    // toast and saves nothing.
                                    if (jsonResult != null && jsonResult.optInt("status") == 200) {
                                        val userData = jsonResult.optJSONObject("data")
                                        // The profile is stored before the message is read. If
                                        // "message" is missing, getString throws after the save,
                                        // and the generic catch shows the exception text.
                                        addUserLocalStorage(userData)
                                        val message = jsonResult.getString("message")
                                        showToast(message, 0)
                                        TrackerService.trackUserEvent(
                                            applicationContext, "update_profile_success"
                                        )
                                        // Finishing this activity after opening MainActivity keeps
                                        // Back from returning to the profile form.
                                        startActivity(activityIntent)
                                        finish()
                                    } else {
                                        showToast(getString(R.string.something_wrong), 1)
                                    }
                                }
                            } ?: run {
                                val message = applicationContext.getString(R.string.invalid_request)
                                Helper.toPrettyJson(null)
                                if (message != null) showToast(message, 1)
                            }
                        } else {

                            // Holds text whenever the error body parses to JSON. That routes into
                            // the branch below, which builds the toast from the error body.
                            val errorMessage =
                                response.errorBody()?.let { Helper.toPrettyJson(it) }?.let {
                                    it.optString("message") ?: it.optString("error")
                                }

                            if (errorMessage != null) {
                                val errorResponseBody = response.errorBody()
                                withContext(Dispatchers.Main) {
                                    val errorBody = Helper.toPrettyJson(errorResponseBody)
                                    if (errorResponseBody != null) {
                                        // The toast uses the error body's "error" field and falls
                                        // back to something_wrong when that parse gives null.
                                        val message = errorBody?.getString("error") ?: run {
                                            getString(R.string.something_wrong)
                                        }
                                        showToast(message, 1)
                                    } else {
                                        showToast(errorMessage, 1)
                                    }
                                }
                            } else {
                                // Mirrors the success path on response.body(). If the status is
                                // not 200, no toast is shown here.
                                response.body()?.let { responseBody ->
                                    val jsonResult = Helper.toPrettyJson(responseBody)
                                    if (jsonResult != null && jsonResult.optInt("status") == 200) {
                                        val userData = jsonResult.optJSONObject("data")
                                        addUserLocalStorage(userData)
                                        val message = jsonResult.getString("message")
                                        showToast(message, 0)
                                        TrackerService.trackUserEvent(
                                            applicationContext, "update_profile_success"
                                        )
                                        startActivity(activityIntent)
                                        finish()
                                    }
                                } ?: run {
                                    showToast(getString(R.string.something_wrong), 1)
                                }
                            }
                        }
                    } catch (e: TimeoutException) {
                        withContext(Dispatchers.Main) {
                            Helper.toPrettyJson(null)
                            val message = "Request is taking to long to complete"
                            showToast(message, 1)
                        }
                    } catch (e: Exception) {
                        // For HttpException, message() returns the HTTP status message. Other
                        // exceptions use their message, which becomes the text "null" when absent.
                        val errorMessage = if (e is HttpException) e.message() else e.message.toString()
                        withContext(Dispatchers.Main) {
                            Helper.toPrettyJson(null)
                            if (errorMessage != null) showToast(errorMessage, 1)
                        }
                    }
                }

            } else {
                showToast(getString(R.string.something_wrong), 1)
            }
        } catch (e: Exception) {
            showToast(
                getString(
                    R.string.something_wrong
                ), 1
            )
        }
    }

    /**
     * Builds the stored user from a copy of userModal, so its userId and token are kept. Only six
     * profile fields are overwritten from the server data.
     */
    fun addUserLocalStorage(jsonData: JSONObject) {

        val modal = gson.fromJson(jsonData.toString(), UserModel::class.java)


        // The currency comes from the returned country through Helper. "TZS" is used when the data
        // has no country.
        val currencyCode = modal.country?.let {
            Helper.getCountryCurrency(applicationContext, it)
        } ?: run {
            "TZS"
        }

        val userInfo = userModal.copy().apply {
            this.firstName = modal.firstName
            this.lastName = modal.lastName
            this.country = modal.country
            this.email = modal.email
            this.phone = modal.phone
            this.avatar = modal.avatar
        }

        // The loading dialog is closed only after the local store has been updated.
        LocalStorageHelper.updateUserLocal(applicationContext, userInfo, currencyCode)

        if (customD.isShowing) {
            customD.dismiss()
        }


    }

    /**
     * Posts to the UI thread, so checkUser's IO coroutine can call it directly. It always closes
     * the loading dialog first, so every path that shows a toast also ends the loading state.
     * Callers pass 0 after a successful save and 1 otherwise.
     */
    fun showToast(message: String, statusCode: Int) {
        runOnUiThread {
            if (customD.isShowing) {
                customD.dismiss()
            }



            ToastHelper.showToast(applicationContext, message, statusCode)
        }
    }


    /**
     * Because of the short-circuit, the email is validated only after the first name passes.
     */
    private fun isValidate(): Boolean {
        return validateFirstName() && validateEmail()
    }

    private fun validateFirstName(): Boolean {
        return ValidatorHelper.validateField(this, firstName, firstNameTextInputLayout, R.string.first_name_hint)
    }

    private fun validateEmail(): Boolean {
        return ValidatorHelper.validateEmail(this, email, emailTextInputLayout)
    }


}
