/*
 * Sends a login request body to ApiInterface.login, either through the LoginRequest wrapper or a
 * PhoneLogin extension; both suspend and return the raw Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.server.ApiInterface

class LoginRequest(private val userService: ApiInterface, private val requestBody: RequestBody) {
    suspend fun run(): Response<ResponseBody> {
        return userService.login(requestBody)
    }

}

suspend fun PhoneLogin.loginRequest(requestBody: RequestBody): Response<ResponseBody> {
        return userService.login(requestBody)
}
