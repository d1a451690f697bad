/*
 * Toasts the "message" field of a failed OTP request's JSON error body through showToast(message,
 * 1). A null or unparseable body shows nothing.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

suspend fun PhoneLogin.airtelOtpFailure(errorMessage: String?, errorResponseBody: ResponseBody?) {
        if (errorResponseBody != null) {
            val jsonObject = Helper.toPrettyJson(errorResponseBody)
            if (jsonObject != null) {
                // A missing field gives an empty string, not null.
                val message = jsonObject.optString("message")
                if (message != null) {
                    showToast(message, 1)
                }
            }
    }
}
