/*
 * Holds one page of a paged publication list, with counts and flags for moving between pages.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LibraryPublicationData (
    @Expose
    @SerializedName("totalPages")
    val totalPages:Int,
    @Expose
    @SerializedName("currentPage")
    val currentPage:Int,
    @SerializedName("data")
    val publications : List<PaperModal>,
    @SerializedName("totalItems")
    val totalItems:Int,
    @SerializedName("hasPrevious")
    val hasPrevious:Boolean,
    @SerializedName("hasNext")
    val hasNext:Boolean
)
