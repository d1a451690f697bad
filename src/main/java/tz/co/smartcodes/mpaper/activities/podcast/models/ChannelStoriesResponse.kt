package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

/**
 * Envelope of a channel's stories; the page is under "data".
 */
data class ChannelStoriesResponse(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: StoryByChannelData
)
