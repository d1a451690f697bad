/*
 * When the existence check fails without a body, registration still proceeds.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

fun Register.checkUserErrorFallback(errorMessage: String?) {
  sendRegister()
}
