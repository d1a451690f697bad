package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of a channel's (or a genre's, or a story's related) stories. The paging fields are
 * primitives: absent in the JSON they read as 0 and false.
 */
data class StoryByChannelData(
    @SerializedName("data")
    val data: List<StoryModal>,
    @Expose
    @SerializedName("totalPages")
    val totalPages: Int,
    @SerializedName("hasPrevious")
    val hasPrevious: Boolean,
    @SerializedName("hasNext")
    val hasNext: Boolean
)
