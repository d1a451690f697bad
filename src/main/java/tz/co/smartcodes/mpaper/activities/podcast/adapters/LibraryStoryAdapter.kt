/*
 * Shows stories in the library_history layout, each with its title, channel name and the channel's
 * cover. getStories empties the stored list, which is the very list passed to the constructor,
 * refills it and redraws every row. The holder is a nested class with no link to the adapter; each
 * bind sets the text and starts a Glide load.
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
import com.bumptech.glide.request.RequestOptions

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal

class LibraryStoryAdapter (stories:ArrayList<StoryModal>) : RecyclerView.Adapter<LibraryStoryAdapter.UserViewHolder>() {
    var stories:ArrayList<StoryModal> = stories
    @SuppressLint("NotifyDataSetChanged")
    fun getStories(storyList: List<StoryModal>) {
        stories.clear()
        stories.addAll(storyList)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val userView = LayoutInflater.from(parent.context).inflate(R.layout.library_history, parent, false)
        return UserViewHolder(userView)
    }
    override fun getItemCount(): Int = stories.size
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val story = stories[position]
        holder.bind(story)
    }
    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.findViewById(R.id.cover)
        private val title: TextView = view.findViewById(R.id.title)
        private val channel: TextView = view.findViewById(R.id.channel)
        fun bind(story: StoryModal) {
            title.text = story.title
            // A story without a channel, or a channel without a name, shows an empty channel line
            // instead of text left from a recycled row.
            channel.text = story.channelModal?.channelName?:""
            // The cover is centre-cropped, with the placeholder drawable shown until the load
            // completes; a story with no channel gives Glide a null model.
            Glide.with(itemView.context)
                .load(story.channelModal?.coverLink)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.placeholder))
                .into(cover)
        }
    }
}
