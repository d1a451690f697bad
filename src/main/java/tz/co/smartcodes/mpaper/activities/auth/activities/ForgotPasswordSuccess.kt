/*
 * Handles a forgot-password response: on status 200 it hides the sheet and progress bar, toasts
 * the server's data text and opens the code-entry dialog.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

internal fun forgotPasswordSuccess(responseBody: Any, login: EmailLogin, loginId: String, dialog: BottomSheetDialog) {
    val json = Helper.toPrettyJson(responseBody as ResponseBody)
    if(json != null) {
        // Any other status, or no JSON at all, does nothing here and leaves the sheet and progress
        // bar as they were.
        if (json["status"] == 200) {
            login.runOnUiThread(ForgotPasswordHideProgress(dialog, login))
            val msg = json.getString("data")
            login.showToast(msg, Toast.LENGTH_SHORT)
            // The same loginId is passed on so the code step targets the account the reset was
            // requested for.
            login.enterCodeDialog(loginId)
        }
    }
}
