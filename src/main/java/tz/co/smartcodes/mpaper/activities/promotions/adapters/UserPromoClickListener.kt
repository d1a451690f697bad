/*
 * Callback that the promotions adapter calls with the tapped row's view and position.
 */
package tz.co.smartcodes.mpaper.activities.promotions.adapters

import android.view.View

interface UserPromoClickListener {
    fun onUserPromoItemClick(view: View, position: Int)
}
