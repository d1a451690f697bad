/*
 * Shows notification types in a vertical list, loaded through an activity-scoped
 * NotificationViewModel. onCreate sets up the toolbar, asks the view model to load, attaches the
 * adapter and then registers LiveData observers. Data reaches the views only through those
 * observers: a notification type fills the adapter, shows the list and hides the progress bar,
 * while an error message hides the progress bar and shows a toast.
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
import tz.co.smartcodes.mpaper.activities.common.adapters.NotificationTypeAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.notifications.viewmodels.NotificationViewModel
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper

class NotificationSettings : AppCompatActivity() {

    /**
     * Created on first use in onCreate; ViewModelProvider keyed to this activity hands back the
     * same instance across configuration changes instead of building a new one.
     */
    private val viewModel : NotificationViewModel by lazy {
        ViewModelProvider(this)[NotificationViewModel::class.java]
    }

    private val notificationTypeAdapter = NotificationTypeAdapter(arrayListOf())

    private lateinit var recyclerView: RecyclerView;

    private lateinit var progressBar: ProgressBar;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)

        // toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.notifications)
        setSupportActionBar(toolbar)
        // The title is drawn by the toolbar_title view, so the action bar's own title is hidden to
        // avoid showing it twice.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        recyclerView = findViewById<RecyclerView>(R.id.item_list)
        // Loading starts before progressBar is assigned; this works because LiveData only calls
        // observers once the activity is started, after onCreate has set every lateinit view.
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
        viewModel.notificationType.observe(this) { notificationType ->
            notificationType?.let {
                recyclerView.visibility = View.VISIBLE
                notificationTypeAdapter.getNotificationType(it)
                progressBar.visibility = View.GONE;
            }
        }

        // A failed load stops the progress bar and shows the message.
        viewModel.viewModelLoadError.observe(this) {
            // Null and empty strings are both skipped, so clearing the error neither hides the
            // progress bar nor shows a blank toast.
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
