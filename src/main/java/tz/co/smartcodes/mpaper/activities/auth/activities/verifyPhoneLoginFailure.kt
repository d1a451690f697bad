/*
 * Handles a failed verify-phone-login response by parsing its error body as JSON. Status 403 still
 * stores the returned user data locally. Any other status clears the stored user and reopens the
 * phone login page. A null body or null parse result changes nothing.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

suspend fun PhoneLogin.verifyPhoneLoginFailure(errorMessage: String, errorResponseBody: ResponseBody?) {
    errorResponseBody?.let {
        val jsonObject = Helper.toPrettyJson(errorResponseBody)
        if (jsonObject != null) {
            val status = jsonObject.getInt("status")
            // A 403 still carries a user object under data, so it is kept rather than cleared.
            if (status == 403) {
                val userObject = jsonObject.getJSONObject("data")
                val user = userObject.toString()
                
                addUserLocalStorage(user)
            } else {
                LocalStorageHelper.clearLocalUser(applicationContext)
                phoneLoginPage()
            }
        }
    }
}
