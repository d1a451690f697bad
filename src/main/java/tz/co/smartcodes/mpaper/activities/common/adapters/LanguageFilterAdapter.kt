package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers

/**
 * Lists languages as filter rows; tapping opens newspapers or magazines narrowed to that language.
 */
class LanguageFilterAdapter(
    var genres: ArrayList<Language>, var pubType: PublicationType
) :
    RecyclerView.Adapter<LanguageFilterAdapter.UserViewHolder>() {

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
        private val download: LinearLayout = view.findViewById(R.id.genreItemLayout)
        private val cover: ImageView = view.findViewById(R.id.cover)
        fun bind(genre: Language) {
            title.text = genre.name

            // Row and cover both open the same filtered page.
            download.setOnClickListener {
                viewPaperPage(genre)
            }
            cover.setOnClickListener {
                viewPaperPage(genre)
            }
        }

        private fun viewPaperPage(genre: Language) {
            // Only newspaper and magazine types navigate; any other type ignores the tap.
            if (pubType == PublicationType.newspaper) {
                itemView.context.startActivity(
                    Intent(itemView.context, Newspapers::class.java)
                        .putExtra("title", genre.name)
                        .putExtra("langCode", genre.code)
                        .putExtra("langName", genre.name)
                )
            } else if (pubType == PublicationType.magazine) {
                itemView.context.startActivity(
                    Intent(itemView.context, Magazine::class.java)
                        .putExtra("title", genre.name)
                        .putExtra("langCode", genre.code)
                        .putExtra("langName", genre.name)
                )
            }
        }
    }
}
