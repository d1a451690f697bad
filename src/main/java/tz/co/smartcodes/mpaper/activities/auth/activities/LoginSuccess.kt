/*
 * Handles a login response that arrived as a success. Statuses 200, 401 and 403 save the body's
 * "data" object as the local user. Any other status clears it, closes the dialog and returns to
 * phone login.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

suspend fun PhoneLogin.loginSuccess(responseBody: ResponseBody) {
    val jsonResponse = Helper.toPrettyJson(responseBody)

    // A body without "status", or one that fails to parse, leaves storage and screen unchanged.
    if(jsonResponse != null && jsonResponse.has("status")){
        when(jsonResponse.getInt("status")){
            200, 401, 403 -> {
                val data: JSONObject = jsonResponse.getJSONObject("data")
                val jsonData = data.toString()

                addUserLocalStorage(jsonData)
            }
            else -> {
                // Any other status: drop the stored user and go back to phone login
                LocalStorageHelper.clearLocalUser(applicationContext)

                hideDialog()

                phoneLoginPage()
            }
        }
    }
}
