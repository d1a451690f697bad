/*
 * Sends the request body to the server's user-existence endpoint and returns the raw response for
 * the caller to interpret.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.server.ApiInterface

suspend fun Register.checkUserRequest(userService: ApiInterface, requestBody: RequestBody) :
        Response<ResponseBody> {
  return userService.findUserExist(requestBody)
}
