/*
 * Builds the app's dialogs from static helpers: a fixed-width loading dialog, an exit
 * confirmation, an expanded bottom sheet that reports downward drags, and three filter pop-ups.
 * Each method creates its own dialog and shares no state with the others. The loading and
 * bottom-sheet builders return an unshown dialog for the caller to show and dismiss, while the
 * exit and filter methods show theirs at once. The filter pop-ups inflate the same popup_filters
 * layout and differ only in the adapter put in its list.
 */
package tz.co.smartcodes.mpaper.activities.common.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.adapters.CountryFilterAdapter
import tz.co.smartcodes.mpaper.activities.common.adapters.GenreFilterAdapter
import tz.co.smartcodes.mpaper.activities.common.adapters.LanguageFilterAdapter
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.databinding.PopTopupBinding

class DialogHelper{

    companion object{
        /**
         * Returns an unshown dialog that back presses and outside touches cannot close, so the
         * caller must dismiss it. Its width is 80% of the device screen: a screen 1080 px wide
         * gives 864 px. The height is left to the layout.
         */
        fun createLoadingDialog(ctx: Context): Dialog {

                val loadingDialog = Dialog(ctx)
                loadingDialog.setContentView(R.layout.dialog_loading)
                loadingDialog.setCancelable(false)

                // Set the width of the dialog as a percentage of the screen width
                val width = (Resources.getSystem().displayMetrics.widthPixels * 0.8).toInt()
                // Window attributes are edited as a copy and assigned back, because the assignment
                // is what applies the width. If the window is null, the width step is skipped.
                val window = loadingDialog.window
                val params = window?.attributes
                params?.width = width
                window?.attributes = params

                loadingDialog.window?.setBackgroundDrawableResource(R.drawable.rounded_background)

                return loadingDialog
        }

        /**
         * Asks the user to confirm leaving the app. Yes logs an exit_from_app event, dismisses the
         * dialog and calls finishAffinity, which finishes the activity and the ones below it in
         * its task with the same affinity. The negative button only dismisses. ctx supplies
         * strings, inflation and tracking, while activity is used only to finish.
         */
        fun closeApplicationDialog(ctx: Context,activity: Activity) {
            val layoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = PopTopupBinding.inflate(layoutInflater)

            // Set the title and message directly using TextView properties
            binding.dialogTitle.text = ctx.getString(R.string.hold_on)
            binding.dialogMessage.text = ctx.getString(R.string.request_close_app)

            // The dialog is built before the button listeners are set, because both listeners
            // capture it in order to dismiss it.
            val dialog = AlertDialog.Builder(ctx)
                .setView(binding.root)
                .create()

            binding.dialogPositiveButton.text = ctx.getString(R.string.yes)
            binding.dialogPositiveButton.setOnClickListener {
                TrackerService.trackUserEvent(ctx,"exit_from_app")
                dialog.dismiss()
                activity.finishAffinity()
            }

            binding.dialogNegativeButton.setOnClickListener {
                dialog.dismiss()
            }

            // Set the background drawable for the dialog window
            dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_background)

            dialog.show()
        }

        /**
         * Returns an unshown bottom sheet holding layoutResId, opened fully expanded and stretched
         * to its parent's size when shown. While the sheet is dragged, minimizePlayer runs on
         * every slide event whose computed height is under 500 px. A single drag can therefore
         * call it many times.
         */
        fun createBottomSheetDialog(context: Context, layoutResId: Int, theme: Int,minimizePlayer: () -> Unit): BottomSheetDialog {
            val dialog = BottomSheetDialog(context, theme)
            val view = View.inflate(context, layoutResId, null)

            dialog.setContentView(view)

            // After setContentView, the inflated view's parent is the sheet container that carries
            // the behavior. Before that call the parent is null and the cast throws.
            val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {

                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Because * -1 applies to the truncated product first, this is height plus
                    // screenHeight × slideOffset. slideOffset is negative between collapsed and
                    // hidden. For example, height 1800, screen 2000 and offset -0.7 give 1800 -
                    // 1400 = 400, which is under 500 and minimizes. Any offset of 0 or more gives
                    // at least the sheet height.
                    val peekHeight =
                        bottomSheet.height - (context.resources.displayMetrics.heightPixels * slideOffset).toInt() * -1
                    if (peekHeight < 500) {
                        minimizePlayer.invoke()
                    }
                }
            })

            // The design_bottom_sheet view is looked up only once the dialog is shown, so
            // expansion and full height are applied again here. Without the full-height step, the
            // expanded sheet would only be as tall as its content.
            dialog.setOnShowListener { dialogInterface ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                val bottomSheet =
                    bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    setupFullHeight(it)

                    // One-shot layout listener that removes itself on the first layout pass
                    it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }

            return dialog
        }

        /**
         * Sets both dimensions to MATCH_PARENT and assigns the params back, so the view requests a
         * new layout with them.
         */
        private fun setupFullHeight(bottomSheet: View) {
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
        }

        /**
         * Shows a centred, full-screen genre filter pop-up with the given title. The close icon,
         * back presses and outside touches all dismiss it. The list gets a vertical
         * LinearLayoutManager and a GenreFilterAdapter over data and publicationType. Nothing is
         * returned, so the caller keeps no handle to dismiss it.
         */
        fun openDialog(activity: AppCompatActivity, data: ArrayList<GenresModal>, publicationType: PublicationType, title: String) {
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.popup_filters, null, false)
            val builder = AlertDialog.Builder(activity,R.style.ThemeRifalyModalDialog)
            builder.setView(dialogView)
            val dialog = builder.create()

            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            val recyclerView = dialogView.findViewById<RecyclerView>(R.id.list)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = GenreFilterAdapter(data, publicationType)
            recyclerView.adapter = adapter

            dialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.filter_title).text = title

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            dialog.show()
        }


        /**
         * Same pop-up as openDialog, filled by a CountryFilterAdapter. The popup_filters ids list,
         * close and filter_title must exist for all three filter methods.
         */
        fun openCountryDialog(activity: AppCompatActivity, data: ArrayList<CountryModal>, publicationType: PublicationType, title: String) {
            activity.findViewById<View>(android.R.id.content)
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.popup_filters, null, false)
            val builder = AlertDialog.Builder(activity,R.style.ThemeRifalyModalDialog)
            builder.setView(dialogView)
            val dialog = builder.create()

            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            val recyclerView = dialogView.findViewById<RecyclerView>(R.id.list)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = CountryFilterAdapter(data, publicationType)
            recyclerView.adapter = adapter

            dialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.filter_title).text = title

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            dialog.show()
        }

        /**
         * Same pop-up as openDialog, filled by a LanguageFilterAdapter over the language list.
         */
        fun openLanguageDialog(activity: AppCompatActivity, data: ArrayList<Language>, publicationType: PublicationType, title: String) {
            val inflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.popup_filters, null, false)
            val builder = AlertDialog.Builder(activity,R.style.ThemeRifalyModalDialog)
            builder.setView(dialogView)
            val dialog = builder.create()

            dialog.window?.setGravity(Gravity.CENTER)
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            val recyclerView = dialogView.findViewById<RecyclerView>(R.id.list)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = LanguageFilterAdapter(data, publicationType)
            recyclerView.adapter = adapter

            dialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
                dialog.dismiss()
            }
            dialogView.findViewById<TextView>(R.id.filter_title).text = title

            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            dialog.show()
        }
    }
}
