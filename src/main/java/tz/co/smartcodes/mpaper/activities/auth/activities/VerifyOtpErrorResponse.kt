package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * The parameter t is not read. The dialog is dismissed whether or not the body parses.
 */
fun handleVerifyOtpErrorResponse(t: String, errorResponseBody: ResponseBody?, login: EmailLogin, dilg: BottomSheetDialog) {
    val responseJSON = Helper.toPrettyJson(errorResponseBody)
    if (responseJSON != null) {
        if (responseJSON.has("error")) {
            // Shows the whole "error" object as JSON text, not a single message field.
            login.showToast(responseJSON.getJSONObject("error").toString(), Toast.LENGTH_LONG)
        } else {
            login.showToast(login.getString(R.string.something_wrong), Toast.LENGTH_SHORT)
        }

        login.runOnUiThread(DismissOtpDialogFailureRunnable(dilg, login))

    } else {
        // An unparsable body shows a toast and also dismisses the dialog and progress bar.
        login.showToast(login.getString(R.string.invalid_request), Toast.LENGTH_LONG)
        login.runOnUiThread(DismissOtpDialogFailureRunnable(dilg, login))
    }
}
