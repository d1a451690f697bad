/*
 * Supplies the pages of a two-category pager in which every page is a NewsPaperList fragment.
 * Position 0 gets category "NewsPaper" in its arguments, and any other position gets "Magazine".
 * Tab count and titles come from the constructor, so Titles must hold at least NumbOfTabs entries.
 * As a FragmentStatePagerAdapter, pages may be destroyed and rebuilt through getItem.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int NumbOfTabs;
    CustomViewPagerHome mViewPager;
    Context context;
    SharedPreferences mpPref;
    public ViewPagerAdapter(Context context1, FragmentManager fm,CharSequence mTitles[], int mNumbOfTabsumb, CustomViewPagerHome mViewPager) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;
        this.mViewPager = mViewPager;
        this.context = context1;
        mpPref = context.getSharedPreferences("mpaper",
                Context.MODE_PRIVATE);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            Bundle b = new Bundle();
            b.putString("category", "NewsPaper");
            NewsPaperList tab1 = new NewsPaperList();
            tab1.setArguments(b);
            return tab1;
        } else {
            Bundle b = new Bundle();
            b.putString("category", "Magazine");
            NewsPaperList tab1 = new NewsPaperList();
            tab1.setArguments(b);
            return tab1;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException when position is outside the titles array, for
        // example a count of 3 with two titles.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
