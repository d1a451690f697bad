/*
 * Declares a private suspending PhoneLogin extension that takes no arguments.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

private suspend fun PhoneLogin.verifyPhoneLoginComplete() {
}
