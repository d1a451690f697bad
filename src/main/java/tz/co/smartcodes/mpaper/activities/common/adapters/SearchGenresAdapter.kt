/*
 * Shows search genres as a RecyclerView of genre_search_item rows, each with a name and a cover
 * loaded by Glide. getGenres swaps the shared list and redraws it. bind fills a row and makes both
 * its title and its whole layout open the Newspapers screen for that genre, passing the genre as
 * intent extras.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers

class SearchGenresAdapter(var genres: ArrayList<GenresModal>) : RecyclerView.Adapter<SearchGenresAdapter.UserViewHolder>() {

    fun getGenres(newUsers: List<GenresModal>) {
        // Clear and add new items to the list
        genres.clear()
        genres.addAll(newUsers)
        // Notify the adapter about the changes
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UserViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = inflater.inflate(R.layout.genre_search_item, parent, false)
        return UserViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return genres.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(genres[position])
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val genreLayout = view.findViewById<ConstraintLayout>(R.id.genreLayoutId)
        private val title = view.findViewById<TextView>(R.id.title)
        private val cover = view.findViewById<ImageView>(R.id.genreCover)

        fun bind(genre:GenresModal){
            // Any exception during binding is caught and dropped. A failure partway through leaves
            // the row with whatever was set before it, for example a new title but old click
            // handlers.
            try {
                title.text = genre.name
                // The custom_genre_logo drawable shows while the cover loads and also stands in
                // when loading fails. centerCrop fills the cover view.
                Glide.with(itemView.context)
                    .asBitmap()
                    .placeholder(R.drawable.custom_genre_logo)
                    .centerCrop()
                    .load(genre.coverLink)
                    .error(R.drawable.custom_genre_logo)
                    .into(cover)
                title.setOnClickListener { viewGenreDetail(genre) }
                genreLayout.setOnClickListener { viewGenreDetail(genre) }
            }catch (ex:Exception){}
        }

        /**
         * Starts Newspapers from the row's context. genreId is passed as a string, and the genre
         * name goes under both the name and title extras.
         */
        private fun viewGenreDetail(genre: GenresModal){
            itemView.context.startActivity(Intent(itemView.context, Newspapers::class.java)
                .putExtra("genreId",genre.id.toString())
                .putExtra("name",genre.name)
                .putExtra("title",genre.name))
        }


    }
}
