/*
 * Wraps a paged library result with a status and message.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.SerializedName

/**
 * Status and message may be null when absent.
 */
data class LibraryPublicationResponse(
    @SerializedName("data")
    val data:LibraryPublicationData,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("message")
    val message:String?
)
