/*
 * Shows podcast stories in a RecyclerView, one story_card_item card per StoryModal. The adapter
 * keeps the very list handed to its constructor, and getStories empties and refills that same list
 * before redrawing every row, so whoever passed the list in sees it change. Each UserViewHolder
 * reads its layout's default text colours and play icon once, when it is built. bind then switches
 * between those defaults and the green playing style, so a recycled card never keeps the previous
 * story's look.
 */
package tz.co.smartcodes.mpaper.activities.podcast.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.ImageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.StringHelper
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal

class AllStoriesAdapter(data:ArrayList<StoryModal>)  : RecyclerView.Adapter<AllStoriesAdapter.UserViewHolder>() {
    /**
     * Same ArrayList object as the constructor argument, not a copy, so changes made through
     * either reference are shared.
     */
    var data: ArrayList<StoryModal> = data
    /**
     * Replaces the whole content: clearing first means a call with an empty list leaves no rows,
     * and notifyDataSetChanged rebinds every visible card because no per-item change is worked
     * out.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun getStories(newUsers: List<StoryModal>) {
        data.clear()
        data.addAll(newUsers)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val userView = LayoutInflater.from(parent.context).inflate(R.layout.story_card_item, parent, false)
        return UserViewHolder(userView)
    }
    override fun getItemCount(): Int  = data.size
    /**
     * Binds by index into data, so position must be below getItemCount; the holder does all the
     * view work.
     */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = data[position]
        holder.bind(user)
    }
    /**
     * Nested rather than inner, so it holds no reference to the adapter and works only on its own
     * card views.
     */
    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.findViewById(R.id.cover)
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val channel: TextView = view.findViewById(R.id.channel)
        private val date: TextView = view.findViewById(R.id.date)
        private val duration: TextView = view.findViewById(R.id.duration)
        private val category: TextView = view.findViewById(R.id.category)
        private val playButton: ImageView = view.findViewById(R.id.playbtn)
        /**
         * Captured during construction, right after the views are looked up and before any bind
         * runs, so these hold the layout's own colours and icon for bind to restore. They must
         * stay declared after the view fields they read.
         */
        private val defaultTitleColor = title.textColors
        private val defaultChannelColor = channel.textColors
        private val defaultDateColor = date.textColors
        private val defaultDescriptionColor = description.textColors
        private val defaultCategoryColor = category.textColors
        private val defaultDurationColor = duration.textColors
        private val defaultPlayIcon = playButton.drawable

        fun bind(story: StoryModal) {
            // The playing state is styled in green; other rows get back the holder's original
            // text colours and play icon.
            if (story.isPlaying == true) {
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                channel.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                date.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                description.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                category.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                duration.setTextColor(ContextCompat.getColor(itemView.context, R.color.rifaly_green))
                playButton.setImageResource(R.drawable.baseline_graphic_eq_24)
            } else {
                title.setTextColor(defaultTitleColor)
                channel.setTextColor(defaultChannelColor)
                date.setTextColor(defaultDateColor)
                description.setTextColor(defaultDescriptionColor)
                category.setTextColor(defaultCategoryColor)
                duration.setTextColor(defaultDurationColor)
                playButton.setImageDrawable(defaultPlayIcon)
            }

            title.text = story.title
            channel.text = story.channelModal.channelName?:""
            date.text = story.createdAt
            description.text = StringHelper.toTitleCase(story.description)
            // The genre name gets a leading dot, so genre News shows ".News"; with no genre or no
            // name the text becomes a dot followed by a space.
            category.text = ".${story.genre?.name?:" "}"
            try {
                duration.text = Helper.formatDuration(story.storyInfoModal?.duration)
            } catch (e: Exception){
                // the duration is left as it is when it can't be formatted
            }

            // Null when the story has no channel; it is passed on together with the promo_skeleton
            // drawable and the card's context.
            val coverUrl = story.channelModal?.coverLink
            ImageHelper.GlideImage(
                cover,
                coverUrl,
                R.drawable.promo_skeleton,
                itemView.context
            )
        }
    }

}
