/*
 * Parses the registration error body and hands it, with the login target, to the shared error
 * handler.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun Register.sendRegisterError(errorMessage: String?, errorResponseBody: ResponseBody?) {
    val `object` = Helper.toPrettyJson(errorResponseBody)
    handleError(`object`, login)
}
