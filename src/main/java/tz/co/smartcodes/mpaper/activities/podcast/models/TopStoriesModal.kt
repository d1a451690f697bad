/*
 * Holds one top-story entry whose story string Gson may leave null.
 */
package tz.co.smartcodes.mpaper.activities.podcast.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopStoriesModal(

    @Expose
    @SerializedName("story")
        val story: String?
)
