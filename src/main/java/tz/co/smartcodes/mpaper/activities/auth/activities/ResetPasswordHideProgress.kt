/*
 * Hides the login progress bar; the !! throws if progressBar has not been set.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View

internal class ResetPasswordHideProgress(private val login: EmailLogin): Runnable{
        override fun run() {
            login.progressBar!!.visibility = View.GONE
        }
}
