/*
 * Maps one page of a publication listing from JSON: the publications, with paging details in
 * PageModal, plus the totalItems, hasPrevious and hasNext flags.
 */
package tz.co.smartcodes.mpaper.activities.publications.models

import com.google.gson.annotations.SerializedName
import tz.co.smartcodes.mpaper.activities.common.models.PageModal

/**
 * Gson fills fields by reflection, so a missing Int or Boolean key leaves 0 or false.
 */
data class PublicationModal(@SerializedName("pages")
                            val pageModal: PageModal,
                            @SerializedName("publications")
                            val publications:List<PaperModal>,
                            @SerializedName("totalItems")
                            val totalItems:Int,
                            @SerializedName("hasPrevious")
                            val hasPrevious:Boolean,
                            @SerializedName("hasNext")
                            val hasNext:Boolean)
