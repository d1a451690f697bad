/*
 * Builds the library screen: a tabbed pager whose pages come from LibraryTabsAdapter, and a header
 * bar whose back slot is reused as a restore button, plus a search button. All setup happens in
 * onCreateView, which inflates the layout, links the tabs to the pager and attaches click
 * listeners that open the restore or search activities.
 */
package tz.co.smartcodes.mpaper.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.adapters.LibraryTabsAdapter
import tz.co.smartcodes.mpaper.activities.common.services.TrackerService
import tz.co.smartcodes.mpaper.activities.publications.activities.RestoreLibrary
import tz.co.smartcodes.mpaper.activities.search.activities.Search

class MainLibraryFragment : Fragment() {
    private lateinit var back: ImageView
    private lateinit var backTitle: TextView
    private lateinit var header: TextView
    private lateinit var searchIcon: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The not-null assertion throws if the fragment is shown without a parent container;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val view = LayoutInflater.from(container!!.context).inflate(R.layout.fragment_main_library, container, false)
        val pager = view.findViewById<ViewPager>(R.id.task_methods_pager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs are linked before the adapter is set; TabLayout picks up the later adapter
        // change and builds its tabs then.
        tabLayout.setupWithViewPager(pager)
        // childFragmentManager is used so the page fragments are nested under this fragment.
        pager.adapter = LibraryTabsAdapter(childFragmentManager, requireContext())
        back = view.findViewById(R.id.back)
        // The back slot shows a restore icon instead of a back arrow.
        back.setImageResource(R.drawable.restore_icon)
        header = view.findViewById(R.id.header)
        searchIcon = view.findViewById(R.id.search_icon)
        backTitle = view.findViewById(R.id.back_title)
        backTitle.visibility = View.VISIBLE
        backTitle.text = getString(R.string.restore)
        // The icon and its title both open RestoreLibrary, so either one can be tapped.
        back.setOnClickListener {
            startActivity(Intent(requireActivity(), RestoreLibrary::class.java))
        }
        backTitle.setOnClickListener {
            startActivity(Intent(requireActivity(), RestoreLibrary::class.java))
        }
        searchIcon.setOnClickListener {
            // The search event is logged before Search starts.
            TrackerService.trackUserEvent(requireActivity(), "library_search")
            startActivity(Intent(requireActivity(), Search::class.java))
        }
        back.visibility = View.VISIBLE
        header.setText(getString(R.string.my_library))
        return view
    }

    companion object {
        /**
         * No arguments bundle is set.
         */
        fun newInstance(): MainLibraryFragment {
            return MainLibraryFragment()
        }
    }
}
