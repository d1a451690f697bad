/*
 * Runs the same 403, error and fallback branches as the error-body handler, but parses null
 * instead of a response body, so its result rests entirely on what toPrettyJson returns for null.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

class LoginNullBodyHandler(private val login: EmailLogin) {
    fun run() {
        val errorJson = Helper.toPrettyJson(null)
        if(errorJson != null) {
            if (errorJson.optInt("status") == 403) {
                val data = errorJson.getJSONObject("data")
                val message = errorJson.optString("message")
                login.addUserLocalStorage(data, message)
            } else if (errorJson.has("error")) {
                val errorObj = errorJson.getJSONObject("error")
                val message = errorObj.optString("message")
                login.showToast(message, Toast.LENGTH_LONG)
            }
        }else{
            // The invalid-credentials toast is the fallback when toPrettyJson yields no JSON.
            login.showToast(login.getString(R.string.invalid_credentials), Toast.LENGTH_LONG)
        }
    }
}
