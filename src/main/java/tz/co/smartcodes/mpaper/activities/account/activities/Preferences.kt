/*
 * Shows a vertical list of genres that the user can tap to mark as selected. On creation it reads
 * the locally stored user and asks the PodcastViewModel to load content for that user's token and
 * country, starting at page 1. It then observes the view model. A non-null genres value fills the
 * GenresAdapter and hides the progress bar, while a non-empty error message hides the bar and
 * shows a toast.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.GenresAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.RecyclerItemClickListener
import tz.co.smartcodes.mpaper.activities.podcast.viewmodels.PodcastViewModel
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper

class Preferences : AppCompatActivity(){
    private lateinit var genresList: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Created on first access, which is the findContent call in onCreate, and scoped to this
     * activity through ViewModelProvider.
     */
    private val viewModel: PodcastViewModel by lazy { ViewModelProvider(this)[PodcastViewModel::class.java] }
    /**
     * Starts empty; rows only appear once the genres observer hands data to getGenres.
     */
    private val categoriesAdapter = GenresAdapter(arrayListOf())
    /**
     * Null when no user is stored, in which case findContent receives a null token and country.
     */
    var userModal:UserModel?=null
    /**
     * Page passed to findContent; nothing here changes it after the first request.
     */
    var page: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        //custom toolbar
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        // The non-null assertions rely on setSupportActionBar just above having installed the
        // toolbar as the action bar.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        myToolbar.setNavigationOnClickListener { onBackPressed() }
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.text = getString(R.string.preference)

        genresList = findViewById(R.id.item_list)
        userModal = LocalStorageHelper.getLocalUser(this)
        // The request starts before the observers are attached. LiveData delivers its latest value
        // to an observer once it becomes active, so a result that arrives first is still shown.
        viewModel.findContent(userModal?.token, userModal?.country, this.page)
        progressBar = findViewById(R.id.progress)
        Intent(this, ViewPaper::class.java)

        genresList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        genresList.adapter = categoriesAdapter

        /*Click Event for the genre items*/
        genresList.addOnItemTouchListener(RecyclerItemClickListener(this, genresList , object : RecyclerItemClickListener.OnItemClickListener {
            // Toggling flips the selected flag of the tapped row's view, then asks the adapter to
            // rebind that row.
            override fun onItemClick(view: View, position: Int) {
                //toggle the selected state of the clicked item
                view.isSelected = !view.isSelected
                categoriesAdapter.notifyItemChanged(position)
            }

            override fun onItemLongClick(view: View?, position: Int) {}
        }))

        observeViewModel()

        genresList.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext,
                genresList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                    }
                })
        )
    }

    private fun observeViewModel(){
        viewModel.genres.observe(this, androidx.lifecycle.Observer {genresModel ->
            genresModel?.let{
                // Null values are skipped, so the list and progress bar keep their current state
                // until real data arrives.
                genresList.visibility = View.VISIBLE
                categoriesAdapter.getGenres(it)
                progressBar.visibility = View.GONE
            }
        })
        // A failed load stops the progress bar and shows the message.
        viewModel.viewModelLoadError.observe(this, {error ->
            if (!error.isNullOrEmpty()) {
                progressBar.visibility = View.GONE
                ToastHelper.showToast(this, error, 1)
            }
        })

        viewModel.loading.observe(this, {
            it?.let{
            }
        })

    }
}
