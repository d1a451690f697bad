/*
 * Suspending helper that passes a caller-built request body to billingDate.getStoryContent and
 * returns its StoryContent Response as is.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import okhttp3.RequestBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryContent

suspend fun getStoryContentResult(
    model: PodcastViewModel,
    requestBody: RequestBody
): Response<StoryContent> {
    return model.billingDate.getStoryContent(requestBody)
}
