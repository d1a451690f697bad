/*
 * Runnable that closes the forgot-password bottom sheet and hides the login progress bar;
 * progressBar must be non-null or the !! throws.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ForgotPasswordHideProgress(private val dialog: BottomSheetDialog, private val login: EmailLogin): Runnable {
    override fun run() {
        dialog.dismiss()
        login.progressBar!!.visibility = View.GONE
    }
}
