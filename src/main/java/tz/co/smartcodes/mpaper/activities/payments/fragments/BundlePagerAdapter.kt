/*
 * Supplies a view pager with one BundleFragment page per BundlesModal in the list. Every page gets
 * its own bundle plus the same promo code, which may be null. Each tab is titled from its bundle's
 * title.
 */
package tz.co.smartcodes.mpaper.activities.payments.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import tz.co.smartcodes.mpaper.activities.common.utils.StringHelper
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the resumed
 * state.
 */
class BundlePagerAdapter(
    fm: FragmentManager,
    private val items: List<BundlesModal>,
    private val promoCodeModal: PromoCodeModal?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        val modalData = items[position]
        return BundleFragment.newInstance(modalData, promoCodeModal)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The title must be non-null, or this throws. It is lowercased before
        // StringHelper.toTitleCase is applied.
        val title = items[position].title!!.lowercase()
        return StringHelper.toTitleCase(title)
    }
}
