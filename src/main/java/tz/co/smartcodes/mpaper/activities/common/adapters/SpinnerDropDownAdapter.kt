/*
 * Backs a spinner of countries, showing each CountryModal's name in the closed spinner and in its
 * drop-down rows, with positions used as item ids. getView reuses rows through an ItemHolder kept
 * in the view tag. getItem(code) maps a country code back to a position.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal

class SpinnerDropDownAdapter (val context: Context, private var dataSource: List<CountryModal>): BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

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

        val model = dataSource[position]
        vh.label.text = model.name
        return view
    }

    override fun getItem(position: Int): Any {
        return dataSource[position];
    }

    /**
     * Returns the position of the first country whose countryCode equals code, using a non-local
     * return from the inline forEach. For example, a code that matches the third country gives 2.
     * An unmatched code returns 0, which looks the same as a match on the first entry.
     */
    fun getItem(code:String):Int{
        dataSource.forEach { country ->
            if (country.countryCode == code){
                return dataSource.indexOf(country)
            }
        }
        return 0
    }

    override fun getCount(): Int {
        return dataSource.size;
    }

    /**
     * Inflates a drop-down row on each call, then swaps in convertView and its stored holder when
     * one is supplied. A recycled view without an ItemHolder tag makes the cast throw.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = inflater.inflate(R.layout.drop_custom_spinner_item, parent, false)
        val vh: ItemHolder

        if (convertView == null) {
            vh = ItemHolder(view)
            view?.tag = vh
        } else {
            vh = convertView.tag as ItemHolder
            view = convertView
        }

        val model = dataSource[position]
        vh.label.text = model.name

        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    private class ItemHolder(row: View?) {
        val label: TextView = row!!.findViewById(R.id.name) as TextView
    }

}
