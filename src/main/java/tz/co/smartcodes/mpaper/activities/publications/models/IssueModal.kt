/*
 * Holds one publication's details as Gson reads them from JSON, each property bound to its
 * @SerializedName key.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IssueModal(
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("title")
    val title:String,
    @Expose
    @SerializedName("price")
    val price:String,
    @Expose
    @SerializedName("currency")
    val currency:String,
    @Expose
    @SerializedName("frequency")
    val frequency: String,
    @Expose
    @SerializedName("language")
    val language: String,
    @Expose
    @SerializedName("genreId")
    val genreId: String,
    @Expose
    @SerializedName("country")
    val country: String,
    @Expose
    @SerializedName("status")
    val status: String,
    @Expose
    @SerializedName("categoryId")
    val categoryId: String
)
