package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Handler for null response bodies: parse null as JSON, show message and dismiss dialog.
 */
class ForgotPasswordNullBodyHandler(
    private val login: EmailLogin,
    private val dialog: BottomSheetDialog
) {
    /**
     * Passes null to toPrettyJson, so the outcome depends only on how that helper treats null.
     */
    fun run() {
        val errorJson = Helper.toPrettyJson(null)

        if (errorJson != null) {
            if (errorJson.has("error")) {
                val message = errorJson.getJSONObject("error").toString()
                login.showToast(message, Toast.LENGTH_LONG)
            } else {
                val defaultMessage = login.getString(R.string.something_wrong)
                login.showToast(defaultMessage, Toast.LENGTH_SHORT)
            }
            // The dialog is dismissed after the toast is shown.
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        } else {
            // The invalid-request toast is shown and the dialog is dismissed.
            val invalidRequest = login.getString(R.string.invalid_request)
            login.showToast(invalidRequest, Toast.LENGTH_LONG)
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
        }
    }
}
