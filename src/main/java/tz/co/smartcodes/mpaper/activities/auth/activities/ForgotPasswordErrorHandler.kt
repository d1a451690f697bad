package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Handler for error scenarios: parse JSON, show message and dismiss dialog.
 */
class ForgotPasswordErrorHandler(
    private val errorMessage: String,
    private val errorResponseBody: ResponseBody,
    private val login: EmailLogin,
    private val dialog: BottomSheetDialog
) {
    /**
     * Reads the error body as JSON; the dialog is dismissed whether or not it can be parsed.
     */
    fun run() {
        val errorJson = Helper.toPrettyJson(errorResponseBody)

        if (errorJson != null) {
            if (errorJson.has("error")) {
                val errorObj = errorJson.getJSONObject("error")
                // Shows the whole "error" object as its JSON text, not a single field;
                // getJSONObject throws if "error" is not an object.
                val message = errorObj.toString()
                login.showToast(message, Toast.LENGTH_LONG)
            } else {
                val defaultMessage = login.getString(R.string.something_wrong)
                login.showToast(defaultMessage, Toast.LENGTH_SHORT)
            }
            // Dismissal is posted to the UI thread.
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        } else {
            val invalidRequest = login.getString(R.string.invalid_request)
            login.showToast(invalidRequest, Toast.LENGTH_LONG)
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        }
    }
}
