package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of channels; the paging fields may be absent, so they are nullable.
 */
data class ChannelData(
    @SerializedName("data")
    val data: List<ChannelModal>,
    @Expose
    @SerializedName("totalPages")
    val totalPages: Int?,
    @SerializedName("hasPrevious")
    val hasPrevious: Boolean?,
    @SerializedName("hasNext")
    val hasNext: Boolean?
)
