/*
 * This is posted through runOnUiThread after an OTP check. It dismisses the sheet only while it is
 * showing, then hides the progress bar if there is one.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissOtpDialogRunnable(
    private val dilg: BottomSheetDialog,
    private val login: EmailLogin
) : Runnable {
    override fun run() {
        if (dilg.isShowing)
            dilg.dismiss()
        login.progressBar?.visibility = View.GONE

    }


}
