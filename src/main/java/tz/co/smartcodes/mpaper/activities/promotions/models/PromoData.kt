/*
 * Gson wrapper for a response whose "data" field holds the promotion list.
 */
package tz.co.smartcodes.mpaper.activities.promotions.models

import com.google.gson.annotations.SerializedName

data class PromoData(
    @SerializedName("data")
    val data: List<PromoModal>
)
