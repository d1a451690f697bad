/*
 * Guarded form of ForgotPasswordHideProgress: dismisses the sheet only while it is showing and
 * touches the progress bar only when it is set, so a repeated or early run does nothing.
 */
package tz.co.smartcodes.mpaper.activities.auth.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ForgotPasswordHideProgressIfSet(private val dialog: BottomSheetDialog, private val login: EmailLogin) :
    Runnable {
        override fun run() {
            if(dialog.isShowing){
                dialog.dismiss()
            }
            if(login.progressBar != null){
                login.progressBar!!.visibility = View.GONE
            }
        }
}
