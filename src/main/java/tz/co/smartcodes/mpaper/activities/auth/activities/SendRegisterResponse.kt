/*
 * Acts on the registration reply by its status code: 200 stores the user and moves on, 303 sends
 * the user to login with the server's message, and 402 warns of an invalid request.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun Register.sendRegisterResponse(responseBody: ResponseBody) {
    when (val `object` = Helper.toPrettyJson(responseBody)) {
        null -> {}
        else -> when (`object`.getInt("status")) {
            200 -> {
                showToast("Success", 0)
                val data = `object`.getJSONObject("data")
                TrackerService.trackUserEvent(applicationContext, "register_success")
                addUserLocalStorage(data)
                val intent = activityIntent
                startActivity(intent)
                // Finishing removes this screen, so going back does not return to registration.
                finish()
            }

            303 -> {
                val data = `object`.getJSONObject("error")
                val message = data.getString("message")
                showToastAndStartActivity(message, 1, login)
            }

            402 -> {
                showToast(getString(R.string.invalid_request), 1)
            }
        }
    }
}
