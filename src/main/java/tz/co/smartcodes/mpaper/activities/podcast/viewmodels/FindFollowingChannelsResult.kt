/*
 * Forwards token and nullable pageNumber to rifalyData.getFollowingChannels and returns its
 * Retrofit response without checking success or body.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelResponseModal

internal suspend fun PodcastViewModel.findFollowingChannelsResult(
    token: String,
    pageNumber: Int?
): Response<ChannelResponseModal> = rifalyData.getFollowingChannels(token, pageNumber)
