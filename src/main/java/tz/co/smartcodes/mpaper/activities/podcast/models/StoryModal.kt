/*
 * Maps one story from JSON via Gson, using the key named in each annotation, and nests channel,
 * podcast file info and genre objects inside it.
 */
package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryModal(

    @Expose
    @SerializedName("id")
        val id: Int,

        @Expose
        @SerializedName("title")
        val title: String,

        @Expose
        @SerializedName("file")
        val file: String,

        @Expose
        @SerializedName("thumbnail")
        val thumbnail: String?,

        @Expose
        @SerializedName("description")
        val description: String,

        @Expose
        @SerializedName("createdAt")
        val createdAt: String?,

        @Expose
        @SerializedName("genreId")
        val genreId: String,

    @Expose
    @SerializedName("season")
    val season: String?,

    @Expose
    @SerializedName("episode")
    val episode: String?,

        @Expose
        @SerializedName("channel")
        val channelModal: ChannelModal,

        @Expose
        @SerializedName("podcast_file_info")
        val storyInfoModal: StoryMetaDataModal,

        @Expose
        @SerializedName("genre")
        val genre: Genre?,

        var isPlaying: Boolean? = true,
        var position: Int? = 0


): Serializable {;
}
