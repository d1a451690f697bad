package tz.co.smartcodes.mpaper.activities.auth.activities

/**
 * Takes only a message with no body, so nothing is shown.
 */
private suspend fun PhoneLogin.airtelOtpFailureMessage(errorMessage: String?) {
    // Errors without a response body are ignored
}
