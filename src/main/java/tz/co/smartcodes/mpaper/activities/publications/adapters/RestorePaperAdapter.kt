/*
 * Shows papers in restore_paper_item rows with title, id, date and cover, and attaches no click
 * handling. getPapers replaces the shared papers list and redraws; each bind copies the paper's
 * fields into the row and loads its cover with Glide.
 */
package tz.co.smartcodes.mpaper.activities.publications.adapters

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
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

class RestorePaperAdapter(
    var papers: ArrayList<PaperModal>
) :
    RecyclerView.Adapter<RestorePaperAdapter.UserViewHolder>() {

    /**
     * Clears papers and adds newUsers, so the adapter afterwards shows exactly newUsers in order,
     * and then redraws all rows.
     */
    fun getPapers(newUsers: List<PaperModal>) {
        papers.clear()
        papers.addAll(newUsers)
        notifyDataSetChanged()
    }

    /**
     * The holder is declared inner although it reads no adapter state, so each holder keeps a
     * reference to its adapter.
     */
    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val cover = view.findViewById<ImageView>(R.id.cover)
        private val itemPosition = view.findViewById<TextView>(R.id.position)

        @SuppressLint("SetTextI18n")
        fun bind(user: PaperModal) {
            title.text = user.issue.title
            // The position view shows the paper's id, not its index in the list.
            itemPosition.text = user.id
            // A missing timestamp writes a space, which clears the date a recycled row showed
            // before.
            if (user.publicationTimestamp != null) {
                date.text = Helper.customDateFormat(user.publicationTimestamp)
            } else {
                date.text = " "
            }

            // fitCenter scales the whole cover to fit inside the view without cutting off its
            // edges, unlike the cropped covers in the other adapters.
            Glide.with(itemView.context)
                .asBitmap()
                .placeholder(R.drawable.placeholder)
                .fitCenter()
                .load(user.coverLink)
                .error(R.drawable.placeholder)
                .into(cover)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.restore_paper_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int {
        return papers.size
    }

    /**
     * position stays within 0 until papers.size as long as papers changes only through getPapers.
     */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        return holder.bind(papers[position])
    }
}
