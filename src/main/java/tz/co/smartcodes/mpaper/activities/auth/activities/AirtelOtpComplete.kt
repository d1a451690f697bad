package tz.co.smartcodes.mpaper.activities.auth.activities

/**
 * Runs after the OTP request finishes; does nothing.
 */
private suspend fun PhoneLogin.airtelOtpComplete() {
    // Nothing to do once the request has finished
}
