/*
 * Handles a successful update-profile reply: a JSON status of exactly 200 tracks the event, stores
 * the returned user data locally and relaunches this activity, while a missing or other status
 * shows a toast.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

internal fun Register.updateProfileSuccess(responseBody: ResponseBody?) {
    val responseJson = responseBody?.let { Helper.toPrettyJson(it) }
    responseJson?.let {
        if (it.has("status") && it.getInt("status") == 200) {
            TrackerService.trackUserEvent(applicationContext, "update_profile_success")

            val userObject = it.getJSONObject("data")
            addUserLocalStorage(userObject)
            // Starts this activity's own intent and then finishes, so a new instance replaces the
            // current one.
            startActivity(intent)
            finish()
        } else {
            showToast(getString(R.string.invalid_request), 1)
        }
    }
}
