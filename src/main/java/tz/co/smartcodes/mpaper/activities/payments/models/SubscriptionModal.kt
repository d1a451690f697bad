/*
 * Describes one subscription as Gson reads it: owner, package and paper ids, dates kept as raw
 * strings, read counters and limits, renewal settings and two Bundle values.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscriptionModal(
    @Expose
    @SerializedName("id")
    val id: String,

    @Expose
    @SerializedName("userId")
    val userId: Int,

    @Expose
    @SerializedName("packageId")
    val packageId: Int,

    @SerializedName("paperId")
    val paperId: Int,

    @SerializedName("createdAt")
    val createdAt: String,

    @SerializedName("days")
    val days: Int,

    @Expose
    @SerializedName("expiryDate")
    val expiryDate: String,

    @Expose
    @SerializedName("autorenew")
    val autorenew: String,

    @Expose
    @SerializedName("autorenewDate")
    val autorenewDate: String,

    @SerializedName("readCopies")
    val readCopies: Int,

    @SerializedName("copiesPerDay")
    val copiesPerDay: Int,

    @Expose
    @SerializedName("readLimit")
    val readLimit: Int,

    @Expose
    @SerializedName("lastRead")
    val lastRead: String,

    @Expose
    @SerializedName("channel")
    val channel: String,

    @SerializedName("bundle")
    val bundle: Bundle,

    @SerializedName("bundleModal")
    val bundleModal: Bundle
)
