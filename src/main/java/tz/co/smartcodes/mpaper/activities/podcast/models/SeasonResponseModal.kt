package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

/**
 * Envelope of a season's stories; the page is under "data".
 */
data class SeasonResponseModal(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: SeasonDataModel
)
