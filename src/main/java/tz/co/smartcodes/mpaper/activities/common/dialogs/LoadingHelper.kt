/*
 * Builds full-screen loader dialogs and schedules delayed work on the main thread.
 * paymentProcessing shows a gray toast, then returns a loader whose countdown text starts at once,
 * before the dialog is shown. createLoadingDialog returns the same loader with caller text and no
 * timer, and createTransparentLoader returns a centred loader on a see-through window. None of the
 * builders shows its dialog, so the caller shows and dismisses it.
 */
package tz.co.smartcodes.mpaper.activities.common.dialogs

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.databinding.CustomLoaderBinding
import tz.co.smartcodes.mpaper.databinding.LayoutLoaderBinding

class LoadingHelper{

    companion object{
        /**
         * Status 2 selects the gray toast background in ToastHelper. The 30-second timer starts
         * counting when this method runs, so any time before the caller shows the dialog is
         * already used up on screen.
         */
        fun paymentProcessing(ctx: Context): Dialog {

            val successMessage = ctx.getString(R.string.transaction_wait)
            ToastHelper.showToast(ctx, successMessage, 2)

            val dialog = Dialog(ctx, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding: CustomLoaderBinding = CustomLoaderBinding.inflate(inflater)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Android accepts window features only before content is set, so this call must stay
            // ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(binding.root)
            binding.title.text = ctx.getString(R.string.processing)
            binding.message.text = ctx.getString(R.string.transaction_wait)
            val percentage = binding.percentage

            val totalSeconds = 30

            startCountDownTimer(totalSeconds, percentage)

            // Set the window gravity
            val window = dialog.window!!
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            return dialog
        }

        /**
         * Ticks once a second for totalSeconds: 30 gives 30000 ms. Integer division truncates, so
         * 29950 ms left reads "29 sec", and onFinish writes "0 sec" at the end. Nothing here
         * cancels the timer, so it runs its full length whatever happens to the dialog.
         */
        private fun startCountDownTimer(totalSeconds: Int, percentageTextView: TextView) {
            val countDownTimer = object : CountDownTimer((totalSeconds * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val secondsRemaining = millisUntilFinished / 1000
                    percentageTextView.text = "$secondsRemaining sec"
                }

                override fun onFinish() {
                    percentageTextView.text = "0 sec"
                }
            }
            countDownTimer.start()
        }

        // Timer
        fun processingTimer(delayMillis: Long, action: () -> Unit) {
            // Create a new Handler associated with the main looper
            val handler = Handler(Looper.getMainLooper())

            // Post a delayed task with the provided delay and target Runnable
            handler.postDelayed(action, delayMillis)
        }

        // Loading Custom Design
        fun createLoadingDialog(ctx: Context, title: String, message: String): Dialog {
            // The dialog is returned unshown with the caller's title and message.
            // requestWindowFeature again comes before setContentView, for the same reason as in
            // paymentProcessing.
            val dialog = Dialog(ctx, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding: CustomLoaderBinding = CustomLoaderBinding.inflate(inflater)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(binding.root)
            binding.title.text = title
            binding.message.text = message

            val window = dialog.window!!
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            return dialog
        }

        /**
         * Create a loading dialog.
         */
        fun createTransparentLoader(context: Context): Dialog {
            // The window background is made transparent, so only the views of layout_loader are
            // drawn over the screen beneath.
            val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            val binding = LayoutLoaderBinding.inflate(LayoutInflater.from(context))

            dialog.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setGravity(Gravity.CENTER)
                attributes = attributes.apply {
                    gravity = Gravity.CENTER
                }
            }
            dialog.setContentView(binding.root)
            return dialog
        }

    }

}
