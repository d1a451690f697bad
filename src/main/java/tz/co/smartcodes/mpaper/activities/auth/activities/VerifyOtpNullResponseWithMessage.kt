package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Same as handleVerifyOtpNullResponse, but t is shown when there is no JSON to read; the parse
 * input is always null.
 */
fun handleVerifyOtpNullResponseWithMessage(t: String, login: EmailLogin, dilg: BottomSheetDialog) {
    val responseJSON = Helper.toPrettyJson(null)
    if (responseJSON != null) {
        if (responseJSON.has("error")) {
            login.showToast(responseJSON.getJSONObject("error").toString(), Toast.LENGTH_LONG)
        } else {
            login.showToast(login.getString(R.string.something_wrong), Toast.LENGTH_SHORT)
        }

        login.runOnUiThread(DismissOtpDialogFailureRunnable(dilg, login))

    } else {
        // A null parse result also dismisses the dialog.
        login.showToast(t, Toast.LENGTH_LONG)
        login.runOnUiThread(DismissOtpDialogFailureRunnable(dilg, login))
    }
}
