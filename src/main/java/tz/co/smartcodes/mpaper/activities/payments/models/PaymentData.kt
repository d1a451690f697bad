/*
 * Gson wrapper that pairs the list of PaymentModal entries under "data" with a "token" string.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.SerializedName

data class PaymentData(
    @SerializedName("data") val data: List<PaymentModal>,
    @SerializedName("token") val token: String,
)
