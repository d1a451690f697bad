/*
 * Wraps a promo-code response: a status number, a message and the promo code itself under data.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PromoCodeData(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message: String?,
    @Expose
    @SerializedName("data")
    val data: PromoCodeModal?
)
