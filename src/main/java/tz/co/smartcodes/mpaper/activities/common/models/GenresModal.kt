/*
 * Holds one genre entry mapped by Gson from JSON, plus a local selected flag that has no
 * serialized name.
 */
package tz.co.smartcodes.mpaper.activities.common.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because selected is a constructor var, toggling it changes equals and hashCode; selectedAmount
 * is private, so outside code sees it only via toString.
 */
data class GenresModal(
    var selected:Boolean=false,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("description")
    @Expose
    val description: String,
    @SerializedName("status")
    @Expose
    val status: String,
    @SerializedName("cover")
    @Expose
    val cover: String,
    @SerializedName("cover_link")
    @Expose
    val coverLink: String,
    @SerializedName("createdAt")
    @Expose
    val createdAt: String,
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("selected_amount")
    @Expose
    private var selectedAmount:Int=0
)
