/*
 * Suspending call to ApiInterface.resetPassword that hands back the Retrofit Response as is, for
 * the caller to check.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.server.ApiInterface

internal suspend fun resetPasswordRequest(userService: ApiInterface, requestBody: RequestBody): Response<ResponseBody>{
    return userService.resetPassword(requestBody)
}
