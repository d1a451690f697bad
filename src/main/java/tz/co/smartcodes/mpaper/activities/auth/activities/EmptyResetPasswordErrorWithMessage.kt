package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Same steps as emptyResetPasswordError, but errorMessage is shown when there is no JSON to read.
 */
internal fun emptyResetPasswordErrorWithMessage(errorMessage: String, login: EmailLogin){
    val json = Helper.toPrettyJson(null)
    if (json != null) {
        var msg: String = if (json.has("error")) {
            json.getJSONObject("error").toString()
        }else{
            login.getString(R.string.something_wrong)
        }
        login.showToast(msg, Toast.LENGTH_LONG)
        // Progress is hidden in this branch and in the one below.
        login.runOnUiThread(ResetPasswordHideProgressIfSet(login))
    }else{
        login.showToast(errorMessage, Toast.LENGTH_LONG)
        login.runOnUiThread(ResetPasswordHideProgressIfSet(login))
    }
}
