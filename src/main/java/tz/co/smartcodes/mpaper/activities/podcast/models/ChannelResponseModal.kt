package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

/**
 * Envelope of a channel list response; the page of channels is under "data".
 */
data class ChannelResponseModal(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: ChannelData
)
