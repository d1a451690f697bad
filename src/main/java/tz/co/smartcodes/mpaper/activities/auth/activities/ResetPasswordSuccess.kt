/*
 * On a 200 status, records a reset_password event, closes the sheet, toasts the server message and
 * starts EmailLogin again.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.content.Intent
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

internal fun resetPasswordSuccess(responseBody: Any, login: EmailLogin, dialog: BottomSheetDialog){
    // The cast throws ClassCastException if responseBody is anything but a ResponseBody.
    val json = Helper.toPrettyJson(responseBody as ResponseBody)
    if(json != null) {
        if (json.optInt("status") == 200) {
            TrackerService.trackUserEvent(login.applicationContext, "reset_password")
            dialog.dismiss()
            login.showToast(json.getString("message"), Toast.LENGTH_SHORT)
            login.startActivity(Intent(login.applicationContext, EmailLogin::class.java))
        }
    }
    // Runs on every path, status 200 or not, and needs progressBar set because
    // ResetPasswordHideProgress uses !!.
    login.runOnUiThread(ResetPasswordHideProgress(login))
}
