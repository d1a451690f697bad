/*
 * Turns a failed password-reset response body into a long toast, then hides the progress bar on
 * the UI thread.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

internal fun resetPasswordError(errorMessage: String, errorResponseBody: ResponseBody, login: EmailLogin){
    val json = Helper.toPrettyJson(errorResponseBody)
    if (json != null) {
        // A body with an error key shows that object's JSON text as is; a body without one gets
        // the generic something-wrong text.
        var msg: String = if (json.has("error")) {
            json.getJSONObject("error").toString()
        }else{
            login.getString(R.string.something_wrong)
        }
        login.showToast(msg, Toast.LENGTH_LONG)
        // Progress is hidden in this branch and in the one below.
        login.runOnUiThread(ResetPasswordHideProgressIfSet(login))
    }else{
        // The body could not be read as JSON, so the generic invalid-request text is used.
        val msg: String = login.getString(R.string.invalid_request)
        login.showToast(msg, Toast.LENGTH_LONG)
        login.runOnUiThread(ResetPasswordHideProgressIfSet(login))
    }
}
