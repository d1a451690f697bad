/*
 * Holds one page of search results as Gson reads it from JSON: paging counters and flags next to
 * the matching PaperModal list.
 */
package tz.co.smartcodes.mpaper.activities.search.models

import com.google.gson.annotations.SerializedName
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

data class SearchModel(
    @SerializedName("totalPages")
    var totalPages:Int,
    @SerializedName("totalItems")
    val totalItems:Int,
    @SerializedName("curryPage")
    val currentPage:Int,
    @SerializedName("publications")
    var publications: List<PaperModal>,
    @SerializedName("hasPrevious")
    val hasPrevious:Boolean,
    @SerializedName("hasNext")
    val hasNext:Boolean
)
