/*
 * Suspending helper fetching recommended stories from rifalyData, passing bearer, country and the
 * optional page through unchanged and in that order.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryResponse

suspend fun recommendedStoriesResult(
    model: PodcastViewModel,
    bearer: String,
    country: String,
    page: Int?
): Response<StoryResponse> {
    return model.rifalyData.getRecommendedStories(bearer, country, page)
}
