/*
 * With no usable check result, falls back to sending the registration.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

fun Register.checkUserFallback() {
  sendRegister()
}
