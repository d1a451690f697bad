/*
 * Sends the profile body with the stored user token to editProfile and returns the raw Retrofit
 * response.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun Register.updateProfileRequest(requestBody: RequestBody): Response<ResponseBody> {
    return userService.editProfile(userModal.token, requestBody)
}
