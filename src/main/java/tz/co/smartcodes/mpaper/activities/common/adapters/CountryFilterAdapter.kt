/*
 * Each country is bound to a reused genres_item row, and a tap on that row or its cover starts an
 * activity. onCreateViewHolder inflates the row, and onBindViewHolder hands the country at that
 * index to the holder. The holder's bind sets the title and installs click handlers. The holder is
 * inner, so those handlers read the adapter's pubType only when a tap happens, and changing
 * pubType later redirects rows that are already bound.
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
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.publications.activities.Magazine
import tz.co.smartcodes.mpaper.activities.publications.activities.Newspapers

/**
 * Lists countries as filter rows; tapping one opens the newspaper or magazine list narrowed to
 * that country. The list is read live, so changes to countries need a notify call to show.
 */
class CountryFilterAdapter(
    var countries: ArrayList<CountryModal>, var pubType: PublicationType
) :
    RecyclerView.Adapter<CountryFilterAdapter.UserViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while passing parent
     * still lets the layout's own params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.genres_item, parent, false)
        return UserViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int
    ) {
        // No bounds check here; RecyclerView keeps position below getItemCount as long as every
        // change to countries is followed by a notify call.
        holder.bind(countries[position])
    }


    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val row: LinearLayout = view.findViewById(R.id.genreItemLayout)
        private val cover: ImageView = view.findViewById(R.id.cover)
        /**
         * Listeners are replaced on every bind, so a recycled holder always opens the country it
         * shows now, not one bound to it earlier.
         */
        fun bind(country: CountryModal) {
            title.text = country.name

            // The row and the cover share one handler, so a tap on either area leads to the same
            // place.
            row.setOnClickListener {
                viewPaperPage(country)
            }
            cover.setOnClickListener {
                viewPaperPage(country)
            }
        }

        /**
         * pubType newspaper opens Newspapers and magazine opens Magazine, while any other value
         * makes the tap do nothing. The country name is sent twice, under title and countryName,
         * next to countryCode.
         */
        private fun viewPaperPage(country: CountryModal) {
            if (pubType == PublicationType.newspaper) {
                itemView.context.startActivity(
                    Intent(itemView.context, Newspapers::class.java)
                        .putExtra("title", country.name)
                        .putExtra("countryCode", country.countryCode)
                        .putExtra("countryName", country.name)
                )
            } else if (pubType == PublicationType.magazine) {
                itemView.context.startActivity(
                    Intent(itemView.context, Magazine::class.java)
                        .putExtra("title", country.name)
                        .putExtra("countryCode", country.countryCode)
                        .putExtra("countryName", country.name)
                )
            }
        }
    }
}
