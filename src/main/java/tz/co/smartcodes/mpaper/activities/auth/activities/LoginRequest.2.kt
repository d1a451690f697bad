package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Sends login credentials and returns the raw response for the caller to branch on.
 */
suspend fun PhoneLogin.loginRequest(requestBody: RequestBody): Response<ResponseBody> {
        return userService.login(requestBody)
}
