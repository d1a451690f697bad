/*
 * Shows promotion cards in a RecyclerView. The adapter keeps the list it was given and refills it
 * in place through getPromoCards. Each row inflates promo_card_item, binds the title and
 * description, and loads the banner with Glide. A tap on a row sends the view and its position to
 * the supplied listener.
 */
package tz.co.smartcodes.mpaper.activities.promotions.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoModal

class PromoAdapter(
    private var promo: ArrayList<PromoModal>,
    private val userPromoClickListener: UserPromoClickListener
) : RecyclerView.Adapter<PromoAdapter.UserViewHolder>() {
    /**
     * Clears and refills the list passed to the constructor, so the caller's list object changes
     * too. The whole list is then redrawn because no per-item diff is computed.
     */
    fun getPromoCards(promoList: List<PromoModal>) {
        promo.clear()
        promo.addAll(promoList)
        notifyDataSetChanged()
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val cover: ImageView = view.findViewById(R.id.cover)
        private val description: TextView = view.findViewById(R.id.description)

        fun bind(promos: PromoModal) {
            description.text = promos.description
            title.text = promos.title

            // Decodes the image as a 300 by 220 bitmap cropped to fill. The skeleton drawable is
            // shown while loading and again if the load fails.
            Glide.with(itemView.context)
                .asBitmap().override(300, 220)
                .placeholder(R.drawable.promo_skeleton)
                .centerCrop()
                .load(promos.bannerLink)
                .error(R.drawable.promo_skeleton)
                .into(cover)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.promo_card_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount() = promo.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(promo[position])
        holder.itemView.setOnClickListener {
            userPromoClickListener.onUserPromoItemClick(it, position)
        }
    }

}
