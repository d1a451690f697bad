/*
 * Submits the registration body through the activity's user service and returns the raw response.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun Register.sendRegisterRequest(requestBody: RequestBody): Response<ResponseBody> {
  return userService.register(requestBody)
}
