/*
 * Wraps a single PaperModal under the JSON key data, together with a status code and a message.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.SerializedName

/**
 * status is Int?, so a missing key reads as null rather than 0.
 */
data class PublicationContent (@SerializedName("data")
                               val data:PaperModal,
                               @SerializedName("status")
                               val status:Int?,
                               @SerializedName("message")
                               val message:String)
