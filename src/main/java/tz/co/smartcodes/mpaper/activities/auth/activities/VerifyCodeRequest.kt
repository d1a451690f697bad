/*
 * A suspend wrapper over verifyCode. HTTP error statuses come back inside the Response instead of
 * throwing, so callers must check them.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.server.ApiInterface

suspend fun verifyCodeRequest(
    userService: ApiInterface,
    requestBody: RequestBody
): Response<ResponseBody> = userService.verifyCode(requestBody)
