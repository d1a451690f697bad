/*
 * Suspending helper that records a story stream via billingDate.saveStream with the caller-built
 * body.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.account.models.UserModel

suspend fun saveStoryStreamResult(
    model: PodcastViewModel,
    userModal: UserModel?,
    requestBody: RequestBody
): Response<ResponseBody> {
    // A null userModal passes a null token instead of throwing here.
    return model.billingDate.saveStream(userModal?.token, requestBody)
}
