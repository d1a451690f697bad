/*
 * Genres are shown as filter rows, and a tap opens the newspaper or magazine list for that genre,
 * depending on pubType. onBindViewHolder passes each genre to the inner holder. Its bind loads the
 * genre's cover with Glide, sets the name and installs a click handler on the row layout. Because
 * the holder is inner, the handler reads the adapter's current pubType at tap time. The genres
 * list is read on every call, so edits to it need a notify call before they show.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.ArrayList

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers

class GenreFilterAdapter(
    var genres: ArrayList<GenresModal>, var pubType: PublicationType
) :
    RecyclerView.Adapter<GenreFilterAdapter.UserViewHolder>() {

    /**
     * This inflates the same genres_item layout as the country and language filter adapters, so
     * the three share one row design.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.genres_item, parent, false)
        return UserViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return genres.size
    }

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int
    ) {
        val o = genres[position]
        holder.bind(o)
    }


    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        /**
         * This row layout is the only view given a click handler here; unlike the country and
         * language filters, the cover itself is not clickable.
         */
        private val download: LinearLayout = view.findViewById(R.id.genreItemLayout)
        private val cover: ImageView = view.findViewById(R.id.cover)

        fun bind(genre: GenresModal) {
            // The image is decoded as a bitmap, scaled to 24 by 24 and center-cropped. The chevron
            // drawable shows while loading and again if the load fails. Calling into on the same
            // view replaces any earlier request for it, so a recycled row does not get a stale
            // image.
            Glide.with(itemView.context)
                .asBitmap()
                .override(24, 24)
                .placeholder(R.drawable.ic_chevron_right_black_24dp)
                .centerCrop()
                .load(genre.coverLink)
                .error(R.drawable.ic_chevron_right_black_24dp)
                .into(cover)
            title.text = genre.name

            // The listener is replaced on every bind, so a recycled row opens the genre it
            // currently shows.
            download.setOnClickListener {
                viewPaperPage(genre)
            }
        }

        /**
         * The id is sent as a String built by a template, so the receiving screen has to read
         * genreId as a string extra. The name goes under both title and name. Any pubType other
         * than newspaper or magazine makes the tap do nothing.
         */
        private fun viewPaperPage(genre: GenresModal) {
            if (pubType == PublicationType.newspaper) {
                itemView.context.startActivity(
                    Intent(itemView.context, Newspapers::class.java)
                        .putExtra("title", genre.name)
                        .putExtra("genreId", "${genre.id}")
                        .putExtra("name", genre.name)
                )
            } else if (pubType == PublicationType.magazine) {
                itemView.context.startActivity(
                    Intent(itemView.context, Magazine::class.java)
                        .putExtra("title", genre.name)
                        .putExtra("genreId", "${genre.id}")
                        .putExtra("name", genre.name)
                )
            }
        }
    }
}
