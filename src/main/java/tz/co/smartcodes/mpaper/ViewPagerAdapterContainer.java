/*
 * Maps pager positions to the app's top-level screens: 0 is Home, 1 is MyRead, 2 is Categories,
 * and anything else is Wallet. Page count and titles come from the constructor, so Titles must
 * have an entry for each counted position.
 */
package tz.co.smartcodes.mpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tz.co.smartcodes.mpaper.payments.Wallet;

public class ViewPagerAdapterContainer extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int NumbOfTabs;
    ViewPager mViewPager;

    public ViewPagerAdapterContainer(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb, ViewPager mViewPager) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.mViewPager = mViewPager;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            Home tab1 = new Home();
            return tab1;
        } else if (position == 1) {
            MyRead tab2 = new MyRead();
            return tab2;
        } else if (position == 2) {
            Categories tab3 = new Categories();
            return tab3;
        } else {
            Wallet wallet = new Wallet();
            return wallet;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by position with no bounds check, so the array must be at least as long
        // as the count.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
