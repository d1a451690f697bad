/*
 * Shows a long toast built from layout_custom_toast, anchored at the top, placed 100 px below the
 * top edge and coloured by statusCode.
 */
package tz.co.smartcodes.mpaper.activities.common.dialogs

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import tz.co.smartcodes.mpaper.R

object ToastHelper {
    /**
     * statusCode 1 gives red and 2 gives gray. Null or any other value keeps the default green, so
     * 0 and 3 both show green.
     */
    fun showToast(ctx: Context, message: String, statusCode: Int?) {
        val layoutInflater = LayoutInflater.from(ctx)
        val layout = layoutInflater.inflate(R.layout.layout_custom_toast, null)

        val toastLayout = layout.findViewById<LinearLayout>(R.id.custom_toast_layout)
        var backgroundColor = ContextCompat.getColor(ctx, R.color.rifaly_green)
        when (statusCode) {
            1 -> backgroundColor = ContextCompat.getColor(ctx, R.color.rifaly_red)
            2 -> backgroundColor = ContextCompat.getColor(ctx, R.color.gray)
        }
        toastLayout.setBackgroundColor(backgroundColor)

        val toastMessage = layout.findViewById<TextView>(R.id.message)
        toastMessage.text = message

        // Create a Toast and set its view to the layout
        val toast = Toast(ctx)
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.TOP, 0, 100)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        toast.view?.layoutParams = params
        // The inflated layout becomes the toast's own view in place of the platform default. The
        // colour and message set above are therefore what the user sees.
        toast.view = layout
        // Show the Toast
        toast.show()
    }
}
