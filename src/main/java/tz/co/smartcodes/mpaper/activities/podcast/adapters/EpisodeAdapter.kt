/*
 * Lists stories as numbered rows in season_item, showing each story's title beside its 1-based
 * place in the list. getStories swaps in a new list and redraws every row, so numbers follow the
 * order of whatever list is passed in.
 */
package tz.co.smartcodes.mpaper.activities.podcast.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal

/**
 * channels holds the stories shown and is the same list object given to the constructor.
 */
class EpisodeAdapter(var channels: ArrayList<StoryModal>) : RecyclerView.Adapter<EpisodeAdapter.UserViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun getStories(channelList: List<StoryModal>) {
        channels.clear()
        channels.addAll(channelList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val userView = LayoutInflater.from(parent.context).inflate(R.layout.season_item, parent, false)
        return UserViewHolder(userView)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val channel = channels[position]
        // position is 0-based, so the first row shows 1 and the tenth shows 10; reordering the
        // list renumbers the rows.
        holder.bind(channel,position+1)
    }

    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val publisher: TextView = view.findViewById(R.id.season_id)
        private val title: TextView = view.findViewById(R.id.title)

        fun bind(channel: StoryModal,position: Int) {
            title.text = channel.title
            publisher.text = position.toString()
        }
    }
}
