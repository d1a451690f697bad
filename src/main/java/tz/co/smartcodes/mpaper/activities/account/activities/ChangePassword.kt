/*
 * Lets a signed-in user change their password. Three input fields are validated in order, then a
 * JSON body with the old password, the new password and the stored user id is posted through the
 * API client with the stored token. A loading dialog opens before the request; showMessage
 * dismisses it before showing a toast. A 200 status tracks success, opens Profile and finishes
 * this screen. No network, timeouts, non-2xx responses and thrown exceptions each lead to an error
 * toast, chosen by the result of Helper.toPrettyJson.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ValidatorHelper
import tz.co.smartcodes.mpaper.server.ApiClient

class ChangePassword : AppCompatActivity() {

    /**
     * Filled from local storage in onCreate; sendUpdates reads its own copy of the user when the
     * request is built.
     */
    var userModal: UserModel? = null
    /**
     * The input views are nullable because they are only assigned in onCreate, after
     * setContentView has inflated the layout.
     */
    private var password: TextInputEditText? = null
    private var confirmPassword: TextInputEditText? = null
    private var oldPassword: TextInputEditText? = null
    private var passwordTextInputLayout: TextInputLayout? = null
    private var confirmPasswordTextInputLayout: TextInputLayout? = null
    private var oldPasswordTextInputLayout: TextInputLayout? = null
    /**
     * Assigned in sendUpdates. showMessage reads it, so it must run only after sendUpdates has
     * assigned it, because reading an unassigned lateinit throws.
     */
    lateinit var customD: Dialog
    lateinit var layout: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbar_title: TextView = findViewById(R.id.toolbar_title)

        toolbar_title.text = getString(R.string.change_password)
        setSupportActionBar(toolbar)

        // The title is hidden here because toolbar_title shows it. The !! holds because
        // setSupportActionBar was just given a toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The toolbar's up arrow acts the same as the system back action.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }


        userModal = LocalStorageHelper.getLocalUser(this)

        password = findViewById(R.id.password)
        oldPassword = findViewById(R.id.oldpassword)
        confirmPassword = findViewById(R.id.confirm_password)
        passwordTextInputLayout = findViewById(R.id.passwordTextInputLayout)
        oldPasswordTextInputLayout = findViewById(R.id.oldpasswordTextInputLayout)
        confirmPasswordTextInputLayout = findViewById(R.id.confirmPasswordTextInputLayout)

        val submit: AppCompatButton = findViewById(R.id.submit)
        submit.setOnClickListener {

            // The request is only built and sent when all three fields pass validation.
            if (isValidate()) {
                sendUpdates();
            }
        }
    }

    private fun isValidate(): Boolean {
        // && stops at the first false, so when the old-password check fails the other two
        // validators are not called.
        return validateOldPassword() && validatePassword() && validateConfirmPassword()
    }

    private fun validateOldPassword(): Boolean {
        return ValidatorHelper.validatePassword(this, oldPassword, oldPasswordTextInputLayout)
    }

    private fun validatePassword(): Boolean {
        return ValidatorHelper.validatePassword(this, password, passwordTextInputLayout)
    }

    private fun validateConfirmPassword(): Boolean {
        // The new password and its confirmation are both passed in, and the result is reported on
        // the confirmation field's layout.
        return ValidatorHelper.validateConfirmPassword(
            this,
            password,
            confirmPassword,
            confirmPasswordTextInputLayout
        )
    }

    private fun sendUpdates() {

        // This try only covers setup and the launch call itself. Errors inside the coroutine are
        // caught by the coroutine's own try.
        try {

            // Kept in customD so that showMessage can dismiss it on whichever path ends the
            // request.
            customD = LoadingHelper.createLoadingDialog(
                this,
                getString(R.string.please_wait),
                getString(R.string.verifying_account)
            )


            customD.show()

            // Built ahead of time but only started on a success path.
            val intent = Intent(this, Profile::class.java)
            val dataService = ApiClient.getDataService()
            TrackerService.trackUserEvent(this, "change_password_start")
            // If no user is stored, the body gets userId 0 and the request is sent with an empty
            // token.
            val user: UserModel? = LocalStorageHelper.getLocalUser(this)
            val requestBodyJson = org.json.JSONObject().apply {
                // Calling toString on a null Editable gives the text "null", so a missing view
                // would send "null" rather than fail.
                put("oldPassword", oldPassword?.text.toString())
                put("password", password?.text.toString())
                put("userId", user?.userId ?: 0)
            }

            // The JSON object is serialized to a string and sent as an application/json request
            // body.
            val requestBody = requestBodyJson.toString()
                .toRequestBody("application/json".toMediaTypeOrNull())

            // The scope is created here and is not tied to the activity, so leaving the screen
            // does not cancel the request.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // A null network type means no connection was found. The error is shown and
                    // no request is sent.
                    if (NetworkHelper.getConnectedNetworkType(applicationContext) == null) {
                        val data = Helper.toPrettyJson(null)
                        if (data != null) {
                            val statusCode = data.getInt("status")

                            when (statusCode) {
                                // For 401 and 403 the server's "error" text is shown; any other
                                // status gets the generic message.
                                401, 403 -> showMessage(data.getString("error"), 1)
                                else -> showMessage(getString(R.string.something_wrong), 1)
                            }
                        } else {
                            showMessage("Network error check your internet connection", 1)
                        }
                        return@launch
                    }

                    // 30_000 ms is 30 seconds. Going past it throws TimeoutCancellationException,
                    // which the first catch below handles. That catch must stay before the
                    // Exception catch, which would also match it.
                    val response = withTimeout(30_000) {
                        dataService.changePassword(user?.token ?: "", requestBody)
                    }

                    // isSuccessful is true for HTTP codes 200 to 299. Other codes go to the
                    // error-body branch.
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        if (responseBody != null) {
                            // The coroutine already runs on Main, so this withContext runs the
                            // block on the same dispatcher.
                            withContext(Dispatchers.Main) {
                                val data = Helper.toPrettyJson(responseBody)
                                if (data != null) {
                                    // Only an Int 200 under "status" counts as success, because
                                    // get() returns the boxed value and == compares it with the
                                    // Int literal. A string "200" or a missing key shows the
                                    // generic error message and dismisses the dialog.
                                    if (data.has("status") && data.get("status") == 200) {
                                        //success
                                        TrackerService.trackUserEvent(
                                            applicationContext,
                                            "change_password_success"
                                        )
                                        // In this class, 0 is passed with success messages and 1
                                        // with errors.
                                        showMessage(data.getString("message"), 0)
                                        startActivity(intent)
                                        // Finishing after starting Profile removes this screen, so
                                        // back from Profile does not return here.
                                        finish()
                                    } else {
                                        showMessage(getString(R.string.something_wrong), 1)
                                    }
                                }

                            }
                        } else {

                            // Used when a 2xx response has no body. It is shown only if
                            // toPrettyJson(null) gives no data.
                            val message: String? = applicationContext.getString(R.string.invalid_request)
                            val data = Helper.toPrettyJson(null)
                            if (data != null) {
                                val statusCode = data.getInt("status")

                                when (statusCode) {
                                    401, 403 -> showMessage(data.getString("error"), 1)
                                    else -> showMessage(getString(R.string.something_wrong), 1)
                                }
                            } else if (message != null) {
                                showMessage(message, 1)
                            }

                        }

                    } else {

                        // Non-2xx path. The server's error body is parsed if there is one.
                        val errorBody = response.errorBody()
                        val data = if (errorBody != null) {
                            Helper.toPrettyJson(errorBody)
                        } else {
                            null
                        }
                        if (data != null) {
                            // optString returns an empty string, not null, for a missing key, so
                            // message is "" when "message" is absent.
                            val message: String? = data.optString("message") ?: data.optString("error")

                            withContext(Dispatchers.Main) {
                                val data = Helper.toPrettyJson(errorBody)
                                if (data != null) {
                                    // getInt throws JSONException when "status" is missing or not
                                    // numeric. The catch for Exception below then shows that
                                    // exception's message.
                                    val statusCode = data.getInt("status")

                                    when (statusCode) {
                                        401, 403 -> showMessage(data.getString("error"), 1)
                                        else -> showMessage(getString(R.string.something_wrong), 1)
                                    }
                                }else if (message != null){
                                    showMessage(message, 1)
                                }
                            }

                        } else {
                            // A failed response with no parseable error body still checks
                            // response.body(). If that is null, the generic error is shown and the
                            // coroutine ends here.
                            val responsedata = response.body() ?: run {
                                showMessage(getString(R.string.something_wrong), 1)
                                return@launch
                            }
                            // Only an Int 200 status acts here. Any other value, or no parsed
                            // data, leaves this branch without showing a message.
                            val data2 = Helper.toPrettyJson(responsedata)
                            if (data2 != null && data2.has("status") && data2.get("status") == 200) {
                                //success
                                TrackerService.trackUserEvent(
                                    applicationContext,
                                    "change_password_success"
                                )
                                showMessage(data2.getString("message"), 0)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                } catch (timeoutException: TimeoutCancellationException) {
                    // Handle request timeout

                    withContext(Dispatchers.Main) {
                        // As on the other paths, a non-null parse result picks the message by
                        // status. Otherwise a fixed timeout text is shown.
                        val data = Helper.toPrettyJson(null)
                        if (data != null) {
                            val statusCode = data.getInt("status")

                            when (statusCode) {
                                401, 403 -> showMessage(data.getString("error"), 1)
                                else -> showMessage(getString(R.string.something_wrong), 1)
                            }
                        } else {
                            showMessage("Request is taking to long to complete", 1)
                        }


                    }

                } catch (e: Exception) {
                    // Handle other network or server-related exceptions

                    val errorMessage = if (e is HttpException) {
                        // For Retrofit HTTP errors, the HTTP status message is used.
                        e.message()
                    } else {
                        // A null exception message becomes the text "null" here.
                        e.message.toString()
                    }
                    withContext(Dispatchers.Main) {
                        // toPrettyJson(null) is checked first. The exception's text is shown only
                        // when it yields no data.
                        val data = Helper.toPrettyJson(null)
                        if (data != null) {
                            val statusCode = data.getInt("status")

                            when (statusCode) {
                                401, 403 -> showMessage(data.getString("error"), 1)
                                else -> showMessage(getString(R.string.something_wrong), 1)
                            }
                        } else if (errorMessage != null){
                            showMessage(errorMessage, 1)
                        }
                    }

                }
            }


        } catch (e: Exception) {
            // Reached when building the dialog, the body or the launch throws before the coroutine
            // starts.
            showMessage(getString(R.string.something_wrong), 1)
        }
    }


    /**
     * Dismisses the loading dialog only if it is showing, then shows the toast. statusCode is
     * passed unchanged to ToastHelper.
     */
    fun showMessage(message: String, statusCode: Int) {
        if (customD?.isShowing == true) {
            customD.dismiss()
        }
        ToastHelper.showToast(this, message, statusCode)
    }
}
