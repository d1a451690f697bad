/*
 * Null-checked form of ResetPasswordHideProgress: hides the progress bar only when progressBar is
 * set.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View

internal class ResetPasswordHideProgressIfSet(private val login: EmailLogin): Runnable{
    override fun run() {
        if(login.progressBar != null){
            login.progressBar!!.visibility = View.GONE
        }
    }
}
