/*
 * Shows a list of podcast seasons in a RecyclerView, with one row per entry inflated from
 * season_view and filled by the inner holder. The adapter reads the seasons list it was built
 * with. getStories empties and refills that list, stores a channel and redraws every row. Binding
 * sets the text fields, the formatted duration and the cover image.
 */
package tz.co.smartcodes.mpaper.activities.podcast.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonModal

class SeasonAdapter(var seasons: ArrayList<SeasonModal>) :
    RecyclerView.Adapter<SeasonAdapter.UserViewHolder>() {
        var channel: ChannelModal? = null

    @SuppressLint("NotifyDataSetChanged")
    fun getStories(
        channelList: List<SeasonModal>,
        chanel: ChannelModal
    ) {
        this.channel = chanel
        // The list is cleared and refilled in place, so the adapter keeps reading the same list
        // object it was constructed with.
        this.seasons.clear()
        this.seasons.addAll(channelList)
        // The whole content may have changed, so every row is redrawn instead of reporting single
        // changes.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return seasons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.season_view, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Positions run from 0 to seasons.size minus 1, matching getItemCount.
        holder.bind(seasons[position])
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val publisher: TextView = itemView.findViewById(R.id.channel)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val cover: ImageView = itemView.findViewById(R.id.cover)
        private val episodeCount: TextView = itemView.findViewById(R.id.episode_count)
        private val duration: TextView = itemView.findViewById(R.id.duration)
        private val episodeList: RecyclerView = itemView.findViewById(R.id.episode_list)

        fun bind(season: SeasonModal) {
            title.text = season.title
            publisher.text = season.title
            // The label, two spaces and the count are joined. For 12 episodes this gives the
            // episodes string followed by "  12".
            episodeCount.text = (itemView.context.getString(R.string.episodes) + "  " + season.numberOfEpisodes)
            duration.text = Helper.formatDuration(season.duration)

            // The placeholder shows while the cover loads and stays if loading fails. asBitmap
            // decodes the cover as a still bitmap.
            Glide.with(itemView.context)
                .asBitmap()
                .placeholder(R.drawable.placeholder)
                .fitCenter()
                .load(season.seasonCover)
                .error(R.drawable.placeholder)
                .into(cover)
        }
    }
}
