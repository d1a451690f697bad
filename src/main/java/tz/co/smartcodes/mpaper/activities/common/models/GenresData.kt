/*
 * Wraps a Gson-parsed response whose "data" array holds genre entries.
 */
package tz.co.smartcodes.mpaper.activities.common.models

import com.google.gson.annotations.SerializedName

data class GenresData(
    @SerializedName("data")
    val data: List<GenresModal>,
)
