/*
 * Suspending helper that posts a story impression body through billingDate.saveImpression and
 * returns the raw ResponseBody Response.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun saveStoryImpressionResult(
    model: PodcastViewModel,
    requestBody: RequestBody
): Response<ResponseBody> {
    return model.billingDate.saveImpression(requestBody)
}
