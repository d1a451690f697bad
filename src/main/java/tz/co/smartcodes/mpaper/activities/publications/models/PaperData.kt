/*
 * Wraps a JSON list of papers under the data key.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.SerializedName

data class PaperData(
    @SerializedName("data")
    val data:List<PaperModal>
)
