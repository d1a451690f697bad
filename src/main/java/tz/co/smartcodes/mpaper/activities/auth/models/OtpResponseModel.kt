/*
 * Gson model of an OTP response: SerializedName fixes each JSON key, and Expose includes every
 * field for Gson instances that serialize only exposed fields.
 */
package tz.co.smartcodes.mpaper.activities.auth.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OtpResponseModel(
    @SerializedName("id")
    @Expose
    val id: Long,
    @SerializedName("phone")
    @Expose
    val phone: String,
    @SerializedName("status")
    @Expose
    val status: String,
    @SerializedName("code")
    @Expose
    val code: Long,
    @SerializedName("updatedAt")
    @Expose
    val updatedAt: String,
    @SerializedName("createdAt")
    @Expose
    val createdAt: String
)
