package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One season of a channel; duration is the total length in seconds, as text.
 */
data class SeasonModal(
    @Expose
    @SerializedName("id")
    val id: Int,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("seasonCover")
    val seasonCover: String?,
    @Expose
    @SerializedName("numberOfEpisodes")
    val numberOfEpisodes: Int,
    @Expose
    @SerializedName("duration")
    val duration: String
)
