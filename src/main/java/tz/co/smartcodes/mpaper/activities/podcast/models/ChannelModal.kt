package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One podcast channel (publisher). Serializable because StoryModal carries it through Intents;
 * id and following may be absent in the JSON, so they are nullable.
 */
data class ChannelModal(
    @Expose
    @SerializedName("id")
    val id: Int?,

    @Expose
    @SerializedName("channelName")
    val channelName: String,

    @Expose
    @SerializedName("coverLink")
    val coverLink: String?,

    @Expose
    @SerializedName("following")
    val following: Boolean?
) : Serializable
