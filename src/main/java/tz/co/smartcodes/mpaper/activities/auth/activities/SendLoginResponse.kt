/*
 * Turns login reply text into a response body and parses it. Depending on the result, it hands
 * user data to the screen or shows the server's message or a fallback message.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.widget.Toast
import okhttp3.ResponseBody.Companion.toResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Parses the response body t with Helper.toPrettyJson. A null result shows the invalid-credentials
 * toast.
 */
fun handleSendLoginResponse(t: String, login: EmailLogin) {
    // toResponseBody wraps the string so that the parser used for HTTP bodies can read it.
    val data = Helper.toPrettyJson(t.toResponseBody())

    if (data != null) {
        if (data.optInt("status") == 403) {

            // Only status 403 leads here. getJSONObject throws if "data" is missing or is not an
            // object.
            val dataObject = data.getJSONObject("data")
            login.addUserLocalStorage(dataObject, data.optString("message"))
        } else {
            // Any other status without an "error" object shows nothing.
            if (data.has("error")) {
                val dataObject = data.getJSONObject("error")
                login.showToast(
                    dataObject.optString("message"),
                    Toast.LENGTH_LONG
                )
            }

        }

    } else {
        login.showToast(
            login.getString(R.string.invalid_credentials),
            Toast.LENGTH_LONG
        )
    }
}
