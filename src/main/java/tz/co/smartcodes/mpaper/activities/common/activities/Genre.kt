/*
 * Lists all genres in a grid whose column count comes from MediaType.publicationGridCount, under a
 * header with back and search buttons. onCreate sends the genre request first, before any view is
 * looked up, and registers the observers last. Those observers fill the adapter and hide the
 * skeleton loader when a non-null list arrives. They also toast any non-empty error message. If no
 * list ever arrives, the skeleton stays on screen.
 */
package tz.co.smartcodes.mpaper.activities.common.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.adapters.SearchGenresAdapter
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.viewmodels.CommonViewModel
import tz.co.smartcodes.mpaper.activities.podcast.helpers.MediaType
import tz.co.smartcodes.mpaper.activities.search.activities.Search

class Genre: AppCompatActivity() {
    private lateinit var genresList : RecyclerView
    private lateinit var back: ImageButton
    private lateinit var searchIcon: ImageView
    private lateinit var header: TextView
    private lateinit var genreSkeletonScreen: LinearLayout
    /**
     * Null when no user is stored locally; its country is sent as the first argument of the genre
     * request.
     */
    private var userModal: UserModel? = null
    private val viewModel by lazy { ViewModelProvider(this)[CommonViewModel::class.java] }
    private val genresAdapter = SearchGenresAdapter(arrayListOf())
    /**
     * Page number for findGenres; it is never advanced here, so only the first page is requested.
     */
    var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre);
        userModal = LocalStorageHelper.getLocalUser(this)
        // Runs before the views and observers exist; LiveData still delivers the latest value once
        // the observers are active.
        viewModel.findGenres(userModal?.country, page)
        genresList = findViewById(R.id.genres)
        back = findViewById(R.id.back)
        header = findViewById(R.id.header)
        searchIcon = findViewById(R.id.search_icon)
        back.setOnClickListener {
            onBackPressed()
        }
        searchIcon.setOnClickListener {
            val intent = Intent(this@Genre, Search::class.java)
            startActivity(intent)
        }
        searchIcon.visibility = View.VISIBLE
        back.visibility = View.VISIBLE
        header.text = getString(R.string.all_genres)
        genreSkeletonScreen = findViewById(R.id.genre_loader)
        // Column count is taken from the items value of publicationGridCount for this context.
        val gridLayoutManager = GridLayoutManager(this,MediaType.publicationGridCount(this).items,RecyclerView.VERTICAL,false)
        genresList.layoutManager = gridLayoutManager
        genresList.adapter = genresAdapter
        observeViewModel()
    }

    private fun observeViewModel() {
       // Only guards registering the observers. Their callbacks run later, once the lifecycle is
       // active, so exceptions thrown inside them are not caught here.
       try {
           viewModel.genres.observe(this, Observer {
               if (it != null) {
                   genresAdapter.getGenres(it)
                   // The skeleton is hidden only when data arrives; an error leaves it visible
                   // behind the toast.
                   genreSkeletonScreen.visibility = View.GONE
               }
           })

           viewModel.viewModelLoadError.observe(this, Observer {
               if (it != null && it.isNotEmpty()) {
                   ToastHelper.showToast(this, it, Toast.LENGTH_LONG)
               }
           })
       } catch (e: Exception) {
           ToastHelper.showToast(this, getString(R.string.something_wrong), Toast.LENGTH_LONG)
       }
    }
}
