/*
 * Supplies the four library tabs of a view pager. Each position maps to a new fragment in getItem
 * and to a localized title in getPageTitle.
 */
package tz.co.smartcodes.mpaper.activities.common.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.podcast.fragments.LibraryStories
import tz.co.smartcodes.mpaper.activities.publications.fragments.LibraryMagazines
import tz.co.smartcodes.mpaper.activities.publications.fragments.LibraryPapers
import tz.co.smartcodes.mpaper.home.LibraryViewAll

/**
 * The FragmentManager must be non-null, because the !! throws a NullPointerException otherwise.
 */
class LibraryTabsAdapter(fm: FragmentManager?, var context: Context) : FragmentPagerAdapter(fm!!) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> LibraryViewAll()
            1 -> LibraryPapers()
            2 -> LibraryMagazines()
            3 -> LibraryStories()
            else -> LibraryViewAll()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.all)
            1 -> context.getString(R.string.newspapers)
            2 -> context.getString(R.string.magazines)
            3 -> context.getString(R.string.stories)
            else -> ""
        }
    }

    /**
     * Must stay equal to the number of positions handled in getItem and getPageTitle. The else
     * branches are reached only for indexes above 3.
     */
    override fun getCount(): Int {
        return 4
    }
}
