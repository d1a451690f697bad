/*
 * Lists library papers in paper_item rows, backed by the public papers list that getPapers
 * replaces as a whole. UserViewHolder fills each row much like the other adapters do, but a tap
 * does not start ViewPaper. It asks PublicationHelper.openPdfFile for a stored copy, keyed by the
 * library key plus the paper id, and only when that call reports PublicationKey.none does it pass
 * the paper's document link to PublicationHelper.readPDFFile.
 */
package tz.co.smartcodes.mpaper.activities.publications.adapters

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationKey
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

/**
 * papers is a public var, so code outside the adapter can replace or edit it; any such change
 * needs a notify call before the next layout pass.
 */
class LibraryPaperAdapter(
    var papers: ArrayList<PaperModal>
) :
    RecyclerView.Adapter<LibraryPaperAdapter.UserViewHolder>() {

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val tag = view.findViewById<ImageView>(R.id.tag)
        private val download = view.findViewById<TextView>(R.id.download)
        private val cover = view.findViewById<ImageView>(R.id.cover)

        @SuppressLint("SetTextI18n")
        fun bind(user: PaperModal) {
            if (user.offline==true){
                download.text = itemView.context.getString(R.string.open)
            }

            // A paper whose price text is exactly "0" shows the tag icon, and every other paper
            // hides it.
            if (user.issue.price=="0"){
                tag.visibility = View.VISIBLE
            }else{
                tag.visibility = View.GONE
            }

            // The cover is centre-cropped, with the placeholder shown while it loads and again if
            // loading fails.
            Glide.with(itemView.context)
                .asBitmap()
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .load(user.coverLink)
                .error(R.drawable.placeholder)
                .into(cover)

            title.text = user.issue.title
            // A null timestamp shows a blank space, so no date from an earlier bind stays in the
            // view.
            if (user.publicationTimestamp!=null){
                date.text = Helper.customDateFormat(user.publicationTimestamp)
            }else{
                date.text = " "
            }

            // Both the button and the cover lead to the same open-or-read logic below.
            download.setOnClickListener {
                viewPaperPage(user)
            }
            cover.setOnClickListener {
                viewPaperPage(user)
            }
        }

        // Opens the stored copy; falls back to the document link when none is found
        private fun viewPaperPage(paper: PaperModal){
            val itemContext = itemView.context
            // The key joins the library key's text and the paper id with no separator between
            // them.
            val paperId =PublicationKey.library.toString() + paper.id
            val pubName = paper.issue.title
            // openPdfFile returns a status string. Only the none status goes on to read from the
            // link; any other value is taken as already handled.
            val pdfOpenState = PublicationHelper.openPdfFile(itemContext,paperId, pubName)
            if (pdfOpenState==PublicationKey.none.toString()){
                val paperUrl = paper.documentLink
                // Uri.parse does not check the text, so a malformed link is passed on to
                // readPDFFile as it is.
                val paperUri = Uri.parse(paperUrl)
              PublicationHelper.readPDFFile(itemContext,pubName,paperUri)
            }
        }
    }

    /**
     * Replaces every entry with newUsers and redraws all rows.
     */
    fun getPapers(newUsers: List<PaperModal>) {
        papers.clear()
        papers.addAll(newUsers)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.paper_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int {
        return papers.size
    }

    /**
     * Binds the paper at this position; position stays valid while papers changes only through
     * getPapers.
     */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        return holder.bind(papers[position])
    }
}
