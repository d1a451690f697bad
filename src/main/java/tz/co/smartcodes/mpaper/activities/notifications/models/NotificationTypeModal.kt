/*
 * Holds one notification type's display name and numeric id, read from the JSON fields of the same
 * names.
 */
package tz.co.smartcodes.mpaper.activities.notifications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationTypeModal(
    @Expose @SerializedName("name") val name: String,
    @Expose @SerializedName("id") val id: Int)
