/*
 * Wraps a subscription-list response: the subscriptions under data, plus a status number and a
 * message.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionData(
    @SerializedName("data")
    val data: List<SubscriptionModal>,
    @Expose
    @SerializedName("status")
    val status: Int,
    @Expose
    @SerializedName("message")
    val message: String
)
