package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.SerializedName

/**
 * Envelope of one story's content (the story with its audio file) under "data".
 */
data class StoryContent(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: StoryModal
)
