/*
 * Declares a private suspending PhoneLogin extension taking an error message.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

private suspend fun PhoneLogin.loginFailureMessage(errorMessage: String) {
}
