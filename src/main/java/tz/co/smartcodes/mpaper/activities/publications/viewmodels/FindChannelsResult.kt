/*
 * Fetches a page of channels for a country, forwarding the bearer string and nullable page
 * unchanged.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelResponseModal

suspend fun PublicationViewModel.findChannelsResult(bearer: String, country: String, page: Int?): Response<ChannelResponseModal> =
    rifalyData.getChannels(bearer, country, page)
