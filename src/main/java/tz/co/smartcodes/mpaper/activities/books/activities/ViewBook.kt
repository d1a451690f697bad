/*
 * Shows one book's detail screen, built from the cover URL and title passed as intent extras.
 * onCreate puts the title into a custom toolbar TextView and a page title view, and loads the
 * cover into an ImageView with Glide. It then opens a bottom sheet half expanded over the cover.
 */
package tz.co.smartcodes.mpaper.activities.books.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import tz.co.smartcodes.mpaper.R

class ViewBook : AppCompatActivity() {
    /**
     * Assigned in onCreate before any use, so other code may read it only after onCreate has run.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_book)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // Both extras may be null; a null title leaves the text views empty and a null cover
        // leaves the placeholder showing.
        val cover = intent.getStringExtra("cover")
        val title = intent.getStringExtra("title")

        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.text = title

        //adding toolbar to the view
        setSupportActionBar(toolbar)
        // The built-in title is hidden because the title is shown in the toolbar_title view
        // instead; the non-null assertion relies on setSupportActionBar having just installed the
        // toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val imageView = findViewById<ImageView>(R.id.cover)
        val options = RequestOptions().fitCenter().override(400, 600).centerCrop().placeholder(R.drawable.placeholder)
        Glide.with(imageView).load(cover).apply(options).into(imageView)

        val bottomSheet = findViewById<View>(R.id.bottomSheet) as LinearLayout
        // Throws if the bottomSheet view's layout params do not carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // half the screen height as peek height, opened half expanded
        val displayMetrics = resources.displayMetrics
        (bottomSheetBehavior as BottomSheetBehavior<*>).peekHeight = displayMetrics.heightPixels / 2
        (bottomSheetBehavior as BottomSheetBehavior<*>).state = BottomSheetBehavior.STATE_HALF_EXPANDED

        (bottomSheetBehavior as BottomSheetBehavior<*>).setBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Writes the state constant to standard output only; no state change alters
                    // the screen.
                    print(newState)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })

        val pageTitle = findViewById<View>(R.id.title) as TextView
        pageTitle.text = title
    }

    fun goToNews(view: View?) {}
}
