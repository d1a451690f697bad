/*
 * Lists notification types in a RecyclerView, with one notification_setting_item row per type and
 * the type name as the switch label. getNotificationType replaces the backing list in place and
 * redraws all rows.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.notifications.models.NotificationTypeModal

class NotificationTypeAdapter(private var ntype: ArrayList<NotificationTypeModal>): RecyclerView.Adapter<NotificationTypeAdapter.UserViewHolder>() {

    /**
     * Clears the list before adding, so repeated calls never pile up entries. The list given to
     * the constructor is the one changed.
     */
    fun getNotificationType(notificationType: List<NotificationTypeModal>) {
        ntype.clear()
        ntype.addAll(notificationType)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UserViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = inflater.inflate(R.layout.notification_setting_item, parent, false)
        return UserViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return ntype.size
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(ntype[position])
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The row's title view is a SwitchMaterial, so the text set on it serves as the switch
         * label.
         */
        private val title = view.findViewById<SwitchMaterial>(R.id.title)

        /**
         * Only the switch's text is set from the model.
         */
        fun bind(type: NotificationTypeModal) {
            title.text = type.name
        }

    }

}
