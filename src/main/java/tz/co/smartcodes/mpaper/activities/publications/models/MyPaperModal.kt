/*
 * Holds a paper's document, title, cover and ids as read from JSON.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyPaperModal(
    @Expose
    @SerializedName("document")
    val document: String,
    @Expose
    @SerializedName("title")
    val title:String,
    @Expose
    @SerializedName("cover")
    val cover:String,
    @SerializedName("id")
    var id: Int,
    @Expose
    @SerializedName("categoryId")
    var categoryId: Int
)
