/*
 * Wraps a story reply from the server: numeric status, message text, and the payload parsed as
 * StoryData.
 */
package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

data class StoryResponse(

    @SerializedName("status")
    val status: Long,

    @SerializedName("message")
    val message: String,

    @SerializedName("data")
    val data: StoryData
)
