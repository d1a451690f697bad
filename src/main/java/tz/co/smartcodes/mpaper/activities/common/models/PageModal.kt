/*
 * Holds paging info parsed by Gson: total page count, and current page read from JSON key
 * "currenPage".
 */
package tz.co.smartcodes.mpaper.activities.common.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PageModal(
  @SerializedName("totalPages")
  @Expose
  val totalPages: Int,
  @SerializedName("currenPage")
  @Expose
  val currentPage: Int
)
