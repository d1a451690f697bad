/*
 * Treats a failed existence check as no account and registers anyway.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import okhttp3.ResponseBody

fun Register.checkUserError(errorMessage: String?, errorResponseBody: ResponseBody?) {
  sendRegister()
}
