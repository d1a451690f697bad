/*
 * Describes a story's file as Gson-mapped strings; size and type lack @Expose, so a Gson built to
 * require that annotation leaves them out.
 */
package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryMetaDataModal(

    @Expose
    @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("duration")
        val duration: String,
        @SerializedName("size")
        val size: String,
    @SerializedName("type")
        val type: String

) : Serializable
