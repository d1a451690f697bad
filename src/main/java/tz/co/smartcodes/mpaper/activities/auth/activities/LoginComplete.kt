package tz.co.smartcodes.mpaper.activities.auth.activities

/**
 * Runs after the login request finishes; does nothing.
 */
suspend fun PhoneLogin.loginComplete(){
    // Nothing to do once the request has finished
}
