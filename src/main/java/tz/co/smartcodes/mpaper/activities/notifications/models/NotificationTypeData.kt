/*
 * Wraps the JSON array under "notificationTypes" as a mutable list of notification types.
 */
package tz.co.smartcodes.mpaper.activities.notifications.models

import com.google.gson.annotations.SerializedName

data class NotificationTypeData(@SerializedName("notificationTypes") val data: MutableList<NotificationTypeModal>)
