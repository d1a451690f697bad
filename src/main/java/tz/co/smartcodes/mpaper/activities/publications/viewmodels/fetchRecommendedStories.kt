/*
 * Fetches a page of recommended stories for a country from rifalyData rather than billingService.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response

import tz.co.smartcodes.mpaper.activities.podcast.models.StoryResponse

suspend fun PublicationViewModel.fetchRecommendedStories(
    bearer: String,
    country: String, page: Int?
): Response<StoryResponse> {
    // The Response is returned unchecked.
    return rifalyData.getRecommendedStories(bearer, country, page)

}
