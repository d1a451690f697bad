/*
 * Forwards token, country and nullable pageNumber unchanged to rifalyData.getChannels and returns
 * the Retrofit response for the caller to inspect.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelResponseModal

internal suspend fun PodcastViewModel.findChannelsResult(
    token: String,
    country: String,
    pageNumber: Int?
): Response<ChannelResponseModal> = rifalyData.getChannels(token, country, pageNumber)
