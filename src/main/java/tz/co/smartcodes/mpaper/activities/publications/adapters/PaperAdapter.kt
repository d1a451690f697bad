/*
 * Lists papers in custom_paper_item rows. Each row shows an open or read label from the offline
 * flag, a free tag for price "0", a centre-cropped Glide cover and a formatted date. A tap on the
 * cover or button turns the PaperModal into JSON with getGson and starts ViewPaper with it under
 * the "paper" extra. getPapers replaces the list, while getPaper adds all publications of one
 * PublicationModal after the current rows.
 */
package tz.co.smartcodes.mpaper.activities.publications.adapters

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
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationModal

/**
 * papers is public and mutable; outside edits need a notify call before RecyclerView reads it
 * again.
 */
class PaperAdapter(
    var papers: ArrayList<PaperModal>
) : RecyclerView.Adapter<PaperAdapter.UserViewHolder>() {

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val tag = view.findViewById<ImageView>(R.id.tag)
        private val download = view.findViewById<TextView>(R.id.download)
        private val cover = view.findViewById<ImageView>(R.id.cover)

        @SuppressLint("SetTextI18n")
        fun bind(user: PaperModal) {
            // Null or false offline gives the read label. Both branches set the text, so recycled
            // rows never keep the other label.
            if (user.offline == true) {
                download.text = itemView.context.getString(R.string.open)
            } else {
                download.text = itemView.context.getString(R.string.read)
            }

            // The tag shows only for the exact price text "0".
            if (user.issue.price == "0") {
                tag.visibility = View.VISIBLE
            } else {
                tag.visibility = View.GONE
            }

            Glide.with(itemView.context)
                .asBitmap()
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .load(user.coverLink)
                .error(R.drawable.placeholder)
                .into(cover)

            title.text = user.issue.title
            // A null timestamp writes a space so that a recycled row loses its old date.
            if (user.publicationTimestamp != null) {
                date.text = Helper.customDateFormat(user.publicationTimestamp)
            } else {
                date.text = " "
            }

            // The listeners are replaced on every bind, so taps always refer to the paper bound
            // now.
            download.setOnClickListener {
                viewPaperPage(user)
            }
            cover.setOnClickListener {
                viewPaperPage(user)
            }
        }

        /**
         * The activity gets every field Gson writes out from the model, as one string, and it is
         * started from the row's context.
         */
        private fun viewPaperPage(user: PaperModal) {
            val gson = getGson()
            val json = gson.toJson(user)
            Intent(itemView.context, ViewPaper::class.java).also {
                it.putExtra("paper", json)
                itemView.context.startActivity(it)
            }
        }
    }

    fun getPapers(newUsers: List<PaperModal>) {
        papers.clear()
        papers.addAll(newUsers)
        notifyDataSetChanged()
    }

    /**
     * Adds to the list instead of replacing it: 10 rows plus a PublicationModal with 10
     * publications gives 20 rows. All rows are then redrawn.
     */
    fun getPaper(newUsers: PublicationModal) {
        papers.addAll(newUsers.publications)
        notifyDataSetChanged()
    }

    /**
     * This adapter's rows use custom_paper_item rather than paper_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.custom_paper_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int {
        return papers.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        return holder.bind(papers[position])
    }
}
