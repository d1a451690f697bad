/*
 * Wraps a Gson-parsed response whose "data" array holds country entries.
 */
package tz.co.smartcodes.mpaper.activities.common.models

import com.google.gson.annotations.SerializedName

data class CountryData(
    @SerializedName("data")
    val data: List<CountryModal>,
)
