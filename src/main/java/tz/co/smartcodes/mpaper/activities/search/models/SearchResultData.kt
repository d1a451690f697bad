/*
 * Wraps the search page that the response carries under its data key.
 */
package tz.co.smartcodes.mpaper.activities.search.models

import com.google.gson.annotations.SerializedName

data class SearchResultData(
    @SerializedName("data")
    var data: SearchModel

)
