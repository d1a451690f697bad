/*
 * Suspending helper that runs a story search through rifalyData.search with a caller-built body
 * and optional page, returning SearchResultData.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import okhttp3.RequestBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.search.models.SearchResultData

suspend fun searchStoriesResult(
    model: PodcastViewModel,
    requestBody: RequestBody,
    page: Int?
): Response<SearchResultData> {
    return model.rifalyData.search(requestBody, page)
}
