/*
 * Wraps one PublicationModal page under the JSON key data, together with a status code and a
 * message.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.SerializedName

/**
 * It has the same shape as PublicationContent and differs only in the type held by data.
 */
data class PublicationData(@SerializedName("data")
                               val data:PublicationModal,
                               @SerializedName("status")
                               val status:Int?,
                               @SerializedName("message")
                               val message:String)
