package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

/**
 * Envelope of a channel's seasons; the list is under "data".
 */
data class SeasonData(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: List<SeasonModal>
)
