/*
 * A Runnable for the UI thread that closes the OTP bottom sheet if it is open and hides the login
 * progress bar.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissOtpDialogFailureRunnable(private val dilg: BottomSheetDialog, private val login: EmailLogin) : Runnable {


    override fun run() {
        if (dilg.isShowing)
            dilg.dismiss()
        login.progressBar?.visibility = View.GONE

    }
}
