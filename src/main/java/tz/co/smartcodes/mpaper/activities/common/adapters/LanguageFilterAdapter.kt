/*
 * Languages are listed as filter rows that open the newspaper or magazine list narrowed to the
 * tapped language. It follows the country filter's shape: one genres_item row per language, and an
 * inner holder that sets the title and gives the row and cover the same handler. That handler
 * picks the target activity from the adapter's pubType when tapped. getItemCount and
 * onBindViewHolder read languages live, so changes to the list need a notify call.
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

import java.util.ArrayList

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers

class LanguageFilterAdapter(
    var languages: ArrayList<Language>, var pubType: PublicationType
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
        return languages.size
    }

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int
    ) {
        // position stays valid only while every change to languages has been followed by a notify
        // call.
        holder.bind(languages[position])
    }


    /**
     * The holder is inner so viewPaperPage can see the adapter's pubType as it stands at tap time.
     */
    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val row: LinearLayout = view.findViewById(R.id.genreItemLayout)
        private val cover: ImageView = view.findViewById(R.id.cover)
        /**
         * Both listeners are reset on every bind, so a recycled row opens the language it now
         * displays, whether the row or the cover is tapped.
         */
        fun bind(language: Language) {
            title.text = language.name

            row.setOnClickListener {
                viewPaperPage(language)
            }
            cover.setOnClickListener {
                viewPaperPage(language)
            }
        }

        /**
         * newspaper opens Newspapers and magazine opens Magazine, each carrying langCode and the
         * name twice, as title and langName. Any other pubType makes the tap do nothing.
         */
        private fun viewPaperPage(language: Language) {
            if (pubType == PublicationType.newspaper) {
                itemView.context.startActivity(
                    Intent(itemView.context, Newspapers::class.java)
                        .putExtra("title", language.name)
                        .putExtra("langCode", language.code)
                        .putExtra("langName", language.name)
                )
            } else if (pubType == PublicationType.magazine) {
                itemView.context.startActivity(
                    Intent(itemView.context, Magazine::class.java)
                        .putExtra("title", language.name)
                        .putExtra("langCode", language.code)
                        .putExtra("langName", language.name)
                )
            }
        }
    }
}
