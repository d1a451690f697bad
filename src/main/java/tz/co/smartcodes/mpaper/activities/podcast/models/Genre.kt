package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The genre a story belongs to. Serializable because StoryModal carries it through Intents.
 */
data class Genre(
    @Expose
    @SerializedName("id")
    val id: Int?,
    @Expose
    @SerializedName("name")
    val name: String?
) : Serializable
