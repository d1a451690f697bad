/*
 * Turns a successful OTP response into the verification dialog. The body's "message" is toasted
 * with showToast(message, 0), then its "data" object is mapped by Gson to an OtpResponseModel.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.auth.models.OtpResponseModel
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson

suspend fun PhoneLogin.airtelOtpSuccess(responseBody: ResponseBody) {
    val jsonObject = Helper.toPrettyJson(responseBody)

    if (jsonObject != null) {
        val message = jsonObject.optString("message")
        if (message != null) {
            showToast(message, 0)
        }
    }

    // A missing body gives the string "null", which parses to no model
    val jsonData = jsonObject?.getJSONObject("data").toString()
    val response = getGson()
            .fromJson(jsonData, OtpResponseModel::class.java)

    // If "data" is absent or is not an object, getJSONObject throws above, so this call is
    // skipped.
    showOTPVerificationDialog(response)
}
