/*
 * Shows podcast channels as grid cells built from channel_grid_item, each with a name, a cover and
 * a follow badge. getChannel swaps in a new list, keeping only channels that have an id, and
 * redraws all cells. Binding loads the cover with Glide and attaches a click listener that starts
 * ViewChannel for the bound channel, passing it both as JSON and as single extras.
 */
package tz.co.smartcodes.mpaper.activities.podcast.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.podcast.activities.ViewChannel
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelModal

class ChannelGridAdapter(var channels: ArrayList<ChannelModal>) : RecyclerView.Adapter<ChannelGridAdapter.ChannelViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun getChannel(channelList: List<ChannelModal>) {
        channels.clear()
        // Filtering on a non-null id means a list of five channels with two lacking ids yields
        // three cells; the adapter's list is cleared first, so an empty input leaves an empty
        // grid.
        channels.addAll(channelList.filter { it.id != null})
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val userView = LayoutInflater.from(parent.context).inflate(R.layout.channel_grid_item, parent, false)
        return ChannelViewHolder(userView)
    }

    /**
     * The position indexes channels directly, so the list must not change between notifying and
     * binding.
     */
    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.bind(channel)
    }

    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val imageView: ImageView = view.findViewById(R.id.cover)
        private val following: ImageView = view.findViewById(R.id.following)

        fun bind(channel: ChannelModal) {
            title.text = channel.channelName
            // The follow badge is shown for a followed channel and hidden otherwise, so a recycled
            // holder does not keep it for a channel that is not followed.
            if (channel.following == true) {
                following.visibility = View.VISIBLE
            } else {
                following.visibility = View.GONE
            }
            // Requests a centre-cropped 120 by 110 pixel cover, showing promo_skeleton both while
            // loading and if the load fails.
            Glide.with(itemView.context)
                .load(channel.coverLink)
                .placeholder(R.drawable.promo_skeleton)
                .centerCrop()
                .override(120, 110)
                .error(R.drawable.promo_skeleton)
                .into(imageView)

            // Only the cover reacts to taps; the listener is replaced on each bind, so it follows
            // the channel now in this cell.
            imageView.setOnClickListener {
                viewChannel(channel)
            }
        }

        /**
         * The "id" and "channelId" extras both carry channel.id, and "channel" carries the full
         * object serialised with gson.
         */
        @SuppressLint("SuspiciousIndentation")
        private fun viewChannel(channel: ChannelModal) {
            itemView.context
                .startActivity(Intent(itemView.context, ViewChannel::class.java).apply {
                    this.putExtra("id",channel.id)
                    this.putExtra("channel", gson.toJson(channel))
                    this.putExtra("channelId", channel.id)
                    this.putExtra("name", channel.channelName)
                    this.putExtra("description", channel.channelName)
                    this.putExtra("cover", channel.coverLink)
                })
        }
    }
}
