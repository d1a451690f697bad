/*
 * Parses a successful verify-phone-login body as JSON. Status 200 stores the data object as the
 * local user. Any other status clears the local user, hides the dialog and reopens the phone login
 * page.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

suspend fun PhoneLogin.verifyPhoneLoginSuccess(responseBody: ResponseBody) {
    val jsonObject = Helper.toPrettyJson(responseBody)

    if (jsonObject != null) {
        // If the JSON is null or lacks status, nothing is stored, cleared or hidden here.
        if (jsonObject.has("status")) {
            val status = jsonObject.getInt("status")
            if (status == 200) {
                val userObject = jsonObject.getJSONObject("data")
                val user = userObject.toString()

                addUserLocalStorage(user)
            } else {
                LocalStorageHelper.clearLocalUser(applicationContext)
                hideDialog()
                phoneLoginPage()
            }
        }
    }
}
