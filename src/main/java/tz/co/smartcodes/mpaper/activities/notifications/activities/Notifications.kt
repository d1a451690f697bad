/*
 * Runs the notifications screen on the preferences layout, filling a vertical RecyclerView with
 * notification types from an activity-scoped NotificationViewModel. onCreate configures the
 * toolbar, triggers findNotifications, attaches the NotificationTypeAdapter and registers
 * observers, in that order. A non-null notificationType is passed to the adapter, makes the list
 * visible and hides the progress bar. A non-empty error message hides the progress bar and raises
 * a toast.
 */
package tz.co.smartcodes.mpaper.activities.notifications.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.adapters.GenresAdapter
import tz.co.smartcodes.mpaper.activities.common.adapters.NotificationTypeAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.notifications.viewmodels.NotificationViewModel
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper

class Notifications : AppCompatActivity() {

    /**
     * Built lazily through ViewModelProvider, so a rotated activity gets back the view model that
     * already exists for it rather than a fresh one.
     */
    private val viewModel : NotificationViewModel by lazy {
        ViewModelProvider(this)[NotificationViewModel::class.java]
    }

    private val categoriesAdapter = GenresAdapter(arrayListOf())

    private val notificationTypeAdapter = NotificationTypeAdapter(arrayListOf())

    private lateinit var genresList: RecyclerView;

    private lateinit var recyclerView: RecyclerView;

    private lateinit var progressBar: ProgressBar;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)

        // toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.notifications)
        setSupportActionBar(toolbar)
        // The non-null assertions rely on setSupportActionBar having just installed the toolbar;
        // the default title is turned off because toolbar_title already shows the text.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        recyclerView = findViewById<RecyclerView>(R.id.item_list)
        // The request goes out before the observers exist; LiveData keeps the latest value and
        // delivers it once observeViewModel registers and the activity reaches the started state.
        viewModel.findNotifications();

        progressBar = findViewById<ProgressBar>(R.id.progress)

        val viewPaper = Intent(this, ViewPaper::class.java)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = notificationTypeAdapter

        // observe notification
        observeViewModel()
    }

    private fun observeViewModel() {
        // A null notificationType leaves the list and progress bar unchanged, so the screen keeps
        // waiting until a real value or an error arrives.
        viewModel.notificationType.observe(this) { notificationType ->
            notificationType?.let {
                recyclerView.visibility = View.VISIBLE
                notificationTypeAdapter.getNotificationType(it)
                progressBar.visibility = View.GONE;
            }
        }

        // A failed load stops the progress bar and shows the message.
        viewModel.viewModelLoadError.observe(this) {
            if (!it.isNullOrEmpty()) {
                progressBar.visibility = View.GONE
                ToastHelper.showToast(this, it, 1)
            }
        }

        viewModel.loading.observe(this) {
            it?.let {
            }
        }
    }
}
