/*
 * Parses an update-profile error body into JSON and passes it, with login, to handleErrorResponse;
 * a null body or parse result does nothing.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

internal fun Register.updateProfileError(errorMessage: String, errorResponseBody: ResponseBody?){
    val responseJson = errorResponseBody?.let { Helper.toPrettyJson(it) }
    responseJson?.let {
        handleErrorResponse(it, login)
    }
}
