/*
 * Handles a failed login response. A 403 body still has its "data" object saved as the local user.
 * Any other status clears the stored user and reopens phone login.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

suspend fun PhoneLogin.loginFailure(errorMessage: String, errorResponseBody: ResponseBody?) {

    if (errorResponseBody != null) {
        val jsonErrorResponse = Helper.toPrettyJson(errorResponseBody)

        if (jsonErrorResponse != null) {
            // A missing status field reads as 0.
            val errorStatus = jsonErrorResponse.optInt("status", 0)

            // For example, status 500 takes the else branch. A body that is null or not JSON takes
            // neither branch.
            if(errorStatus == 403){

                val data: JSONObject = jsonErrorResponse.getJSONObject("data")
                val jsonData = data.toString()

                addUserLocalStorage(jsonData)
            }else{
                //Failed clear localstorage
                LocalStorageHelper.clearLocalUser(applicationContext)

                phoneLoginPage()
            }
        }
    }


}
