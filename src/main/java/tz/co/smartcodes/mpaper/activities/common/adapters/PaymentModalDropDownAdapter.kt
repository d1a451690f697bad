/*
 * Backs a spinner of payment methods, showing each PaymentModal's paymentName both in the closed
 * spinner and in its drop-down list. getView reuses rows through an ItemHolder stored in the
 * view's tag. getDropDownView uses a separate drop-down layout. Positions also serve as item ids.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal

class PaymentModalDropDownAdapter (val context: Context, var dataSource: List<PaymentModal>): BaseAdapter() {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view: View
        val vh: ItemHolder

        // A fresh row gets a new ItemHolder kept in its tag, so later reuse can skip findViewById.
        // A reused convertView must carry such a holder, or the cast throws ClassCastException.
        if (convertView == null) {
            view = inflater.inflate(R.layout.custom_spinner_item, parent, false)
            vh = ItemHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as ItemHolder
        }

        val paymentModal = dataSource[position]
        vh.label.text = paymentModal.paymentName
        return view
    }

    override fun getItem(position: Int): Any {
        return dataSource[position];
    }

    override fun getCount(): Int {
        return dataSource.size;
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A drop-down row is inflated on every call. When convertView is given, that new view is
        // replaced by the recycled one and its stored holder.
        var view = inflater.inflate(R.layout.drop_custom_spinner_item, parent, false)
        val vh: ItemHolder

        if (convertView == null) {
            vh = ItemHolder(view)
            view?.tag = vh
        } else {
            vh = convertView.tag as ItemHolder
            view = convertView
        }

        val paymentModal = dataSource[position]
        vh.label.text = paymentModal.paymentName

        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

    /**
     * Looks up label and logo once per row. The constructor throws NullPointerException when row
     * is null. This adapter writes only to label.
     */
    private class ItemHolder(row: View?) {
        val label: TextView = row!!.findViewById(R.id.name) as TextView
        val logo: ImageView = row!!.findViewById(R.id.logo) as ImageView
        val ctx: Context = row!!.context

    }

}
