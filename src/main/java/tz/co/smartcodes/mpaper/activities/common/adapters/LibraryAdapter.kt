/*
 * Shows library papers in a RecyclerView, with one custom_paper_item row for each entry in the
 * shared library list. getPapers filters incoming papers and replaces the list. RecyclerView then
 * calls onCreateViewHolder and onBindViewHolder to fill the rows. Each holder sets a title, a
 * date, a free tag and a cover image. Taps on the download label or the cover go to
 * readPaperLibrary, which opens the paper through PublicationHelper.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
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

class LibraryAdapter(var library: ArrayList<PaperModal>) : RecyclerView.Adapter<LibraryAdapter.UserViewHolder>() {

    /**
     * Keeps only papers whose document is non-empty, then swaps them into library in place and
     * redraws every row. For example, three papers where one has an empty document leave two rows.
     * The list passed to the constructor is the one mutated, so its owner sees the change.
     */
    fun getPapers(papers: List<PaperModal>){
        var papersRs = arrayListOf<PaperModal>()
        papers.forEach { item ->
            if (item.document.isNotEmpty()){
                papersRs.add(item)
            }
        }
        library.clear()
        library.addAll(papersRs)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UserViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = inflater.inflate(R.layout.custom_paper_item, parent, false)
        return UserViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return library.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(library[position])
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val tag = view.findViewById<ImageView>(R.id.tag)
        private val download = view.findViewById<TextView>(R.id.download)
        /**
         * Captured once when the holder is built, before bind changes the label. This lets the
         * layout's original text come back when a reused row shows a paper that is not offline.
         */
        private val downloadText = download.text
        private val cover = view.findViewById<ImageView>(R.id.cover)

        fun bind(user:PaperModal){
            // Rows for papers with an empty document are left as they were, since none of the
            // fields below are set for them.
            if (user.document.isNotEmpty()){
                // The label shows "open" when offline is true, otherwise the label from the layout.
                if (user.offline == true){
                    download.text = itemView.context.getString(R.string.open)
                }else{
                    download.text = downloadText
                }
                // Exact string comparison: only a price of "0" shows the tag, so a price of "0.00"
                // hides it. The safe call means a layout without the tag view is skipped here.
                if (user.issue.price == "0"){
                    tag?.visibility = View.VISIBLE
                }else{
                    tag?.visibility = View.GONE
                }
                title.text = user.issue.title
                // A null timestamp shows a single space instead of a formatted date.
                if (user.publicationTimestamp != null){
                    date.text = Helper.customDateFormat(user.publicationTimestamp)
                }else{
                    date.text = " "
                }
                Glide.with(itemView.context)
                    .asBitmap()
                    .placeholder(R.drawable.placeholder)
                    .fitCenter()
                    .load(user.coverLink)
                    .error(R.drawable.placeholder)
                    .into(cover)

                download.setOnClickListener { readPaperLibrary(user) }
                cover.setOnClickListener { readPaperLibrary(user) }
            }
        }


        /**
         * Calls openPdfFile with the key PublicationKey.library plus the paper id. Only when that
         * returns the string form of PublicationKey.none does it go on to readPDFFile with the
         * parsed documentLink.
         */
        private fun readPaperLibrary(paper: PaperModal){
            if (PublicationHelper.openPdfFile(itemView.context,PublicationKey.library + paper.id, paper.issue.title) == PublicationKey.none.toString()){
                PublicationHelper.readPDFFile(itemView.context, paper.issue.title, Uri.parse(paper.documentLink) )
            }
        }

    }
}
