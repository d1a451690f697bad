/*
 * Holds one promotion as Gson reads it from JSON. The adapter uses only title, description and
 * bannerLink; it does not read action, segment or banner.
 */
package tz.co.smartcodes.mpaper.activities.promotions.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoModal(
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("description") val description: String,
    @Expose @SerializedName("banner") val banner: String,
    @Expose @SerializedName("action") val action: Int,
    @Expose @SerializedName("segment") val segment: Int,
    @Expose @SerializedName("banner_link") val bannerLink: String
)
