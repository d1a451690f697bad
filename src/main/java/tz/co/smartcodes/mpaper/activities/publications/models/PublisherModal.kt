/*
 * Carries one publisher record that Gson fills from the JSON keys named in each SerializedName
 * annotation.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only companyName is nullable, and the JSON key cover_link maps onto coverLink.
 */
data class PublisherModal(
   @Expose
   @SerializedName("id")
   val id:String,
   @Expose
   @SerializedName("companyName")
   val companyName: String?,
   @Expose
   @SerializedName("cover")
   val cover: String,
   @Expose
   @SerializedName("cover_link")
   val coverLink: String
)
