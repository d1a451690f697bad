package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Handler for null body but with errorMessage: parse null as JSON, show message and dismiss dialog.
 */
class ForgotPasswordNullBodyWithMessageHandler(
    private val errorMessage: String,
    private val login: EmailLogin,
    private val dialog: BottomSheetDialog
) {
    /**
     * errorMessage is shown when toPrettyJson(null) gives no JSON; other messages come from the
     * parsed JSON or string resources.
     */
    fun run() {
        val errorJson = Helper.toPrettyJson(null)

        if (errorJson != null) {
            if (errorJson.has("error")) {
                // Shows the "error" object serialized as JSON text; throws if "error" is not an
                // object.
                val message = errorJson.getJSONObject("error").toString()
                login.showToast(message, Toast.LENGTH_LONG)
            } else {
                val defaultMessage = login.getString(R.string.something_wrong)
                login.showToast(defaultMessage, Toast.LENGTH_SHORT)
            }
            // Dismissal is posted to the UI thread on both paths.
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        } else {
            login.showToast(errorMessage, Toast.LENGTH_LONG)
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        }
    }
}
