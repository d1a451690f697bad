/*
 * Without an error body, passes the handler the result of parsing null, plus the login target.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun Register.sendRegisterErrorFallback(errorMessage: String?) {
    val `object` = Helper.toPrettyJson(null)
    handleError(`object`, login)
}
