/*
 * Sends the request body through PhoneLogin's userService and returns the raw Retrofit response
 * unchanged.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun PhoneLogin.verifyPhoneLoginRequest(requestBody: RequestBody) : Response<ResponseBody> {
    return userService.verifyPhoneLogin(requestBody)
}
