/*
 * Genres are shown as chips with one highlighted position, and a tap opens the Stories screen for
 * that genre. getGenres swaps the contents and redraws every row. onBindViewHolder fills the name
 * and checkbox, then styles the row by comparing its position with selectedItemPosition. A tap
 * moves the selection, rebinds the old and new rows so that only one stays highlighted, and starts
 * Stories.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.podcast.activities.Stories

class GenresAdapter(
    var genres: ArrayList<GenresModal>
) :
    RecyclerView.Adapter<GenresAdapter.UserViewHolder>() {
    /**
     * This starts at 0, so the first genre is highlighted before any tap, and getGenres does not
     * reset it.
     */
    private  var selectedItemPosition:Int = 0
    /**
     * The same list object is cleared and refilled rather than replaced, so whoever passed genres
     * in sees the new contents too. If newUsers is that very list, clear empties it first and zero
     * items remain.
     */
    fun getGenres(
        newUsers: List<GenresModal>
    ) {
        genres.clear()
        genres.addAll(newUsers)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.genre_item, parent, false)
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
        // The highlight uses adapterPosition, read at tap time, while the launched genre uses
        // position, captured when the row was bound.
        holder.itemView.setOnClickListener {
            val previousSelectedItemPosition = selectedItemPosition
            selectedItemPosition = holder.adapterPosition
            // For example, with the selection at 2 and a tap on row 5, rows 2 and 5 are rebound.
            // Row 2 turns white with black text, and row 5 turns green with white text.
            notifyItemChanged(previousSelectedItemPosition)
            notifyItemChanged(selectedItemPosition)
            val modal = genres[position]
            val context = holder.itemView.context
            viewStory(modal, context)
        }
        // Both branches set the background and the text colour because a recycled view keeps
        // whatever style it had for its earlier position.
        holder.itemView.isActivated = selectedItemPosition == position
        if(selectedItemPosition == position){
            holder.itemView.findViewById<LinearLayout>(R.id.genreLayoutId).setBackgroundResource(R.drawable.green_rounded_radius)
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(Color.parseColor("#FFFFFF"))
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.genreLayoutId).setBackgroundResource(R.drawable.white_rounded_radius)
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(Color.parseColor("#FF000000"))
        }
    }

    /**
     * The genre id is sent as a string built by a template, with the name as given.
     */
    private fun viewStory(
        story: GenresModal,
        context: Context
    ) {
        context.startActivity(
            Intent(context, Stories::class.java)
                .putExtra("id", "${story.id}")
                .putExtra("name", story.name)
        )
    }


    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val checkBox: CheckBox = view.findViewById(R.id.checkbox)
        /**
         * The checkbox reflects genre.selected, which is separate from the highlight driven by
         * selectedItemPosition; nothing in this adapter changes selected.
         */
        fun bind(genre: GenresModal) {
            title.text = genre.name
            checkBox.isChecked = genre.selected
        }
    }
}
