/*
 * Reads an OTP verification reply. Status 200 passes the typed code and email to newPassword; any
 * other status shows an error toast. The sheet then closes.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun handleVerifyOtpSuccessResponse(responseBody: Any?, login: EmailLogin, email: String, dilg: BottomSheetDialog) {
    // A non-null value that is not a ResponseBody throws ClassCastException here.
    val responseBodyString = responseBody as ResponseBody?
    val responseJSON = Helper.toPrettyJson(responseBodyString)
    if (responseJSON != null) {
        // get throws if "status" is absent, and only the integer 200 matches.
        if (responseJSON["status"] == 200) {
            // otp!! throws if the code field is null.
            login.newPassword(login.otp!!.text.toString(), email)
        } else {
            if (responseJSON.has("error")) {
                login.showToast(
                    responseJSON.getString("error"),
                    Toast.LENGTH_SHORT
                )
            } else {
                login.showToast(login.getString(R.string.something_wrong), Toast.LENGTH_SHORT)
            }

        }

        // This is reached only when parsing returned JSON.
        login.runOnUiThread(DismissOtpDialogRunnable(dilg, login))

    }
}
