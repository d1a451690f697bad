/*
 * Holds one country entry mapped by Gson from JSON: country code, dial code, display name and
 * currency, all as strings.
 */
package tz.co.smartcodes.mpaper.activities.common.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CountryModal(
  @SerializedName("countryCode")
  @Expose
  val countryCode: String,
  @SerializedName("dialCode")
  @Expose
  val dialCode: String,
  @SerializedName("name")
  @Expose
  val name: String,
  @SerializedName("currency")
  @Expose
  val currency: String
)
