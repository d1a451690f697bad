/*
 * Shows genres in a three-column grid and lets taps toggle each cell's selected state. onCreate
 * reads the stored user and asks the shared view model for the first page of genres. It then wires
 * the grid and registers observers that pass each non-null list to the adapter and show load
 * errors as toasts. Two item-touch listeners are added to the same list: one flips the tapped
 * view's selection, and the other starts this activity again with its own intent.
 */
package tz.co.smartcodes.mpaper.activities.common.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.get
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.GenresAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.common.viewmodels.CommonViewModel

class Categories : AppCompatActivity() {
    private lateinit var genresList: RecyclerView
    /**
     * Read from local storage in onCreate and null when no user is stored; only its token is sent
     * with the genre request.
     */
    var userModal: UserModel? = null
    private lateinit var sharedPreferences : SharedPreferences
    /**
     * Lazy, so the view model is first fetched inside onCreate, after the activity is attached.
     */
    private val viewModel by lazy { ViewModelProvider(this)[CommonViewModel::class.java] }
    /**
     * Starts empty and is filled only from the genres observer.
     */
    private val categoriesAdapter = GenresAdapter(arrayListOf())
    /**
     * Holds the stored auth_token preference; the genre request uses userModal's token instead.
     */
    private var bearerToken: String = ""
    /**
     * Sent as the page number to findGenres; nothing in this class changes it from 1.
     */
    var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        genresList = findViewById(R.id.category_list)

        userModal = LocalStorageHelper.getLocalUser(this)
        sharedPreferences = LocalStorageHelper.getSharePreferences(this)
        bearerToken = sharedPreferences.getString("auth_token", "").toString()
        // Issued before observeViewModel runs, but LiveData hands its latest value to an observer
        // once it becomes active, so an early result still reaches the adapter.
        viewModel.findGenres(userModal?.token, page)

        // Three columns, vertical scrolling, not reversed.
        val gridLayoutManager = GridLayoutManager(this,3,RecyclerView.VERTICAL,false)
        genresList.layoutManager = gridLayoutManager
        genresList.adapter = categoriesAdapter
        genresList.addOnItemTouchListener(
            RecyclerItemClickListener(
                this@Categories,
                genresList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Toggles the tapped view itself, which is the one bound to this adapter
                        // position even after the list has scrolled.
                        view.isSelected = (!view.isSelected)
                        categoriesAdapter.notifyItemChanged(position)
                    }
                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )

        observeViewModel()
        // A second listener on the same list, alongside the selection toggle above.
        genresList.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext,
                genresList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Relaunches this screen with the intent it was started with
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, position: Int) {}
                }
            )
        )
    }

    private fun observeViewModel() {
        viewModel.genres.observe(this, Observer {
            if (it != null) {
                genresList.visibility = View.VISIBLE
                // Null emissions are skipped, so the list is only made visible once real data
                // arrives.
                categoriesAdapter.getGenres(it)
            }
        })
        // A failed load shows the message.
        viewModel.viewModelLoadError.observe(this, Observer {
            // Null and empty messages are ignored; the duration 1 equals Toast.LENGTH_LONG.
            if (!it.isNullOrEmpty()) ToastHelper.showToast(this, it, 1)
        })
        // Loading state is observed, but nothing is done with it.
        viewModel.loading.observe(this, Observer {

        })
    }
}
