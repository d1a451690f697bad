/*
 * Gson maps each annotated JSON key onto this immutable bundle record. It has English titles and
 * descriptions along with their "_sw" variants.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.SerializedName

data class Bundle(
    @SerializedName("id") val id: Long,
    @SerializedName("price") val price: Long,
    @SerializedName("title") val title: String,
    @SerializedName("title_sw") val titleSw: String,
    @SerializedName("description") val description: String,
    @SerializedName("description_sw") val descriptionSw: String,
)
