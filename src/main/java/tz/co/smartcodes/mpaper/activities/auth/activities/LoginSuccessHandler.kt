package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * responseBody is typed Any but cast to ResponseBody, which throws ClassCastException for any
 * other type.
 */
class LoginSuccessHandler(private val responseBody: Any, private val login: EmailLogin) {
    fun run() {
        // Parse response and store the user locally
            val body = responseBody as ResponseBody
            val bodyJson = Helper.toPrettyJson(body)
            if (bodyJson != null) {
                // Only the presence of "status" is checked, not its value; nothing is stored if
                // "data" is absent.
                if (bodyJson.has("status")) {
                    val data = bodyJson.optJSONObject("data") ?: return
                    // Passes an empty message, unlike the 403 path, which passes the server's
                    // message.
                    login.addUserLocalStorage(data, "")
                }
            }
        }



}
