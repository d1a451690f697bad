/*
 * Maps a failed login's error body to feedback: a 403 status stores the user through
 * addUserLocalStorage, an error object toasts its message, and an unparsable body toasts invalid
 * credentials.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

class LoginErrorHandler(
    private val errorMessage: String,
    private val errorResponseBody: ResponseBody,
    private val login: EmailLogin
) {
    fun run() {
        val errorJson = Helper.toPrettyJson(errorResponseBody)
        if(errorJson != null) {
            // Absent status reads as 0; a body with neither 403 nor error shows nothing.
            if (errorJson.optInt("status") == 403) {
                // getJSONObject throws if data is missing.
                val data = errorJson.getJSONObject("data")
                val message = errorJson.optString("message")
                login.addUserLocalStorage(data, message)
            } else if (errorJson.has("error")) {
                val errorObj = errorJson.getJSONObject("error")
                val message = errorObj.optString("message")
                login.showToast(message, Toast.LENGTH_LONG)
            }
        }else{
            login.showToast(login.getString(R.string.invalid_credentials), Toast.LENGTH_LONG)
        }
    }
}
