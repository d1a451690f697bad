/*
 * Gson wrapper whose "data" key holds the list of BundlesModal entries.
 */
package tz.co.smartcodes.mpaper.activities.payments.models

import com.google.gson.annotations.SerializedName

data class BundlesData(
    @SerializedName("data") val data: List<BundlesModal>
)
