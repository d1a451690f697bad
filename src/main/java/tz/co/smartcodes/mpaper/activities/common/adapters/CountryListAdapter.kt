/*
 * A spinner-style widget gets PaymentModal entries from this adapter, which shows each entry's
 * country text in one layout for the closed view and another for the drop-down list. Both view
 * methods reuse convertView and keep a label holder in the view's tag, so only new views are
 * inflated. The getItem(String) overload maps a country code back to a list position.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal

class CountryListAdapter(
    val context: Context,
    private var dataSource: List<PaymentModal>
) : BaseAdapter() {

    /**
     * The inflater is fetched once from the context passed at construction and shared by both view
     * methods.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }
    /**
     * This overload returns the index of the first entry whose countryCode equals code, or 0 when
     * nothing matches. For example, with codes A, B and C, "B" gives 1, while "Z" and "A" both
     * give 0.
     */
    fun getItem(code: String): Int {
        for (item in dataSource) {
            if (item.countryCode == code){
                return dataSource.indexOf(item)
            }
        }
        return 0
    }
    /**
     * Ids are plain positions, so an entry's id changes whenever it moves in dataSource.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView is expected to hold an ItemHolder in its tag from an earlier call.
     * The label is set every time because the recycled view may have shown another entry.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: ItemHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.custom_spinner_item, parent, false)
            vh = ItemHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as ItemHolder
        }

        vh.label.text = dataSource[position].country
        return view
    }

    /**
     * This uses the same reuse pattern as getView, but with the drop-down layout. Both layouts
     * need a TextView with id name.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: ItemHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.drop_custom_spinner_item, parent, false)
            vh = ItemHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = convertView.tag as ItemHolder
        }

        vh.label.text = dataSource[position].country
        return view
    }

    /**
     * The holder caches the name TextView so findViewById runs once per inflated view. The cast
     * throws if row is null or that TextView is missing.
     */
    private class ItemHolder(row: View?) {
        val label: TextView = row?.findViewById(R.id.name) as TextView
    }
}
