/*
 * Shows paper issues in a RecyclerView with one paper_item row per entry, backed by the users list
 * given to the constructor; since the adapter keeps that same list object, clear and addAll also
 * change the caller's list. getPaper and getPapers replace the list contents. The genre, country
 * and language filters instead add only the matching entries to what is already shown, and when
 * nothing matches they post a NoDataEventBus message on the default EventBus. UserViewHolder fills
 * each row, and a tap on the cover or button turns the PaperModal into JSON and starts ViewPaper
 * with it.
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
import org.greenrobot.eventbus.EventBus
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.eventbus.NoDataEventBus
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationCategory
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.publications.activities.ViewPaper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

class AllPaperAdapter(private var users: ArrayList<PaperModal>, ) :
    RecyclerView.Adapter<AllPaperAdapter.UserViewHolder>() {

    /**
     * Looks up the row's views once, when the holder is created, so rebinding a recycled row needs
     * no more findViewById calls.
     */
    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val download = view.findViewById<TextView>(R.id.download)
        private val cover = view.findViewById<ImageView>(R.id.cover)
        private val tag = view.findViewById<ImageView>(R.id.tag)

        @SuppressLint("SetTextI18n")
        fun bind(user: PaperModal) {
            // offline is compared with true, so both false and null give the read label. Each
            // branch sets the text, so a recycled row never keeps the label of the paper it showed
            // before.
            if (user.offline == true) {
                download.text = itemView.context.getString(R.string.open)
            } else {
                download.text = itemView.context.getString(R.string.read)
            }

            // The tag icon shows only when the price text is exactly "0"; any other text, such as
            // "0.00", hides it.
            if (user.issue.price == "0") {
                tag.visibility = View.VISIBLE
            } else {
                tag.visibility = View.GONE
            }
            title.text = user.issue.title

            // A missing timestamp writes a single space instead of leaving the view alone, which
            // clears a date left over from a recycled row.
            if (user.publicationTimestamp != null) {
                date.text = Helper.customDateFormat(user.publicationTimestamp)
            } else {
                date.text = " "
            }

            // Each bind sets a new listener in place of the old one, so a click always opens the
            // paper that is bound now.
            download.setOnClickListener {
                viewPaperPage(user)
            }
            // Glide loads the cover as a bitmap, cropped to fill the ImageView, and shows the
            // placeholder both while loading and when the link fails.
            Glide.with(itemView.context)
                .asBitmap().centerCrop()
                .placeholder(R.drawable.placeholder)
                .load(user.coverLink)
                .error(R.drawable.placeholder)
                .into(cover)

            cover.setOnClickListener {
                viewPaperPage(user)
            }
        }
        /**
         * The whole model travels as one JSON string from getGson under the "paper" key, and the
         * activity is started from the row's context.
         */
        private fun viewPaperPage(user: PaperModal){
            val gson = getGson()
            val json = gson.toJson(user)
            Intent(itemView.context, ViewPaper::class.java).also {
                it.putExtra("paper", json)
                itemView.context.startActivity(it)
            }
        }
    }

    /**
     * getPaper and getPapers do the same thing: they replace every entry and redraw all rows.
     */
    fun getPaper(paperModal: List<PaperModal>){
        users.clear()
        users.addAll(paperModal)
        notifyDataSetChanged()
    }

    fun getPapers(newUsers: List<PaperModal>) {
        users.clear()
        users.addAll(newUsers)
        notifyDataSetChanged()
    }

    /**
     * Keeps the papers whose issue genreId equals genreId exactly and adds them after the current
     * rows without clearing. For example, 3 rows shown plus 2 matches gives 5 rows.
     */
    fun getPapersByGenre(
        paperModal: List<PaperModal>,
        genreId: String,
        genreName: String,
        category: PublicationCategory
    ) {
        val paperList: ArrayList<PaperModal> = arrayListOf()
        for (paper in paperModal) {
            if (paper.issue.genreId == genreId) {
                paperList.add(paper)
            }
        }
        // When nothing matches, the list is left as it was and no redraw is asked for. Instead the
        // default EventBus gets a NoDataEventBus message built from the category and genreName,
        // for any subscriber to show.
        if (paperList.isNotEmpty()) {
            users.addAll(paperList)
            notifyDataSetChanged()
        } else {
            EventBus.getDefault().post(NoDataEventBus("No $category found in $genreName Genre"))
        }
    }

    /**
     * Works like the genre filter but compares issue.country with countryCode ignoring case, so
     * "TZ" and "tz" both match.
     */
    fun getPapersByCountry(
        paperModal: List<PaperModal>,
        countryCode: String,
        countryName: String,
        category: PublicationCategory
    ) {
        val paperList: ArrayList<PaperModal> = arrayListOf()
        for (paper in paperModal) {
            if (paper.issue.country.equals(countryCode,ignoreCase = true)) {
                paperList.add(paper)
            }
        }
        if (paperList.isNotEmpty()) {
            users.addAll(paperList)
            notifyDataSetChanged()
        } else {
            // Unlike the genre filter, the empty case here still calls notifyDataSetChanged before
            // it posts the no-data message.
            notifyDataSetChanged()
            EventBus.getDefault().post(NoDataEventBus("No $category  found in $countryName Genre"))
        }
    }

    /**
     * Compares issue.language with langCode ignoring case. It then adds the matches, or redraws
     * and posts the no-data message, the same way the country filter does.
     */
    fun getPapersByLanguage(
        paperModal: List<PaperModal>,
        langCode: String,
        langName: String,
        category: PublicationCategory
    ) {
        val paperList: ArrayList<PaperModal> = arrayListOf()
        for (paper in paperModal) {
            if (paper.issue.language.equals(langCode,ignoreCase = true)) {
                paperList.add(paper)
            }
        }
        if (paperList.isNotEmpty()) {
            users.addAll(paperList)
            notifyDataSetChanged()
        } else {
            notifyDataSetChanged()
            EventBus.getDefault().post(NoDataEventBus("No $category  found in $langName Genre"))
        }
    }

    /**
     * There is only one row kind, so viewType is ignored and every row inflates paper_item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.paper_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * position stays within 0 until users.size as long as the list changes only through methods
     * that call notifyDataSetChanged.
     */
    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        return holder.bind(users[position])
    }
}
