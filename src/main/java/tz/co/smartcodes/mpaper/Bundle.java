/*
 * Hosts a two-tab screen: the first tab shows BundlesWalletFragment and the second shows
 * BundlesGoogleFragment, titled "PlayStore Billing". The toolbar becomes the activity's support
 * action bar with an up arrow; the arrow sends a go_to_tab broadcast instead of popping the back
 * stack. onViewCreated finds the pager and tabs and calls setLayout. setLayout gives the pager a
 * PagerAdapter and links the TabLayout to it.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;

public class Bundle extends Fragment{
    CustomViewPagerHome viewPager;
    SharedPreferences mpPref;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.bundles, container, false);
        // The toolbar is installed as the host activity's action bar, so the title and up-arrow
        // settings below apply to it.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.bundle));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow neither finishes the activity nor pops a fragment; it only sends a
                // broadcast with the go_to_tab action.
                getActivity().sendBroadcast(new Intent("go_to_tab"));
            }
        });
        return view;
    }
    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (CustomViewPagerHome) view.findViewById(R.id.viewpager);
        mpPref = getActivity().getSharedPreferences("mpaper", getActivity().MODE_PRIVATE);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setLayout();
    }

    private void setLayout(){
        // The length of this array sets the tab count, so there are two tabs at positions 0 and 1.
        CharSequence Titles[]={getResources().getString(R.string.wallet),"PlayStore Billing"};
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment, not added directly to the activity.
        PagerAdapter adapter = new PagerAdapter(getActivity(),getChildFragmentManager(),Titles,Titles.length, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        // Tab labels come from the adapter's getPageTitle, so they match the Titles array.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setMotionEventSplittingEnabled(true);
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.white_deem), ContextCompat.getColor(getActivity(), R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.yellow));
    }
    public class PagerAdapter extends FragmentStatePagerAdapter {
        CharSequence Titles[];
        int NumbOfTabs;
        SharedPreferences mpPref;
        CustomViewPagerHome mViewPager;
        Context context;
        public PagerAdapter(Context context, FragmentManager fm, CharSequence titles[], int mNumbOfTabsumb, CustomViewPagerHome mViewPager) {
            super(fm);
            Titles = titles;
            NumbOfTabs = mNumbOfTabsumb;
            this.mViewPager = mViewPager;
            this.context = context;
            mpPref = context.getSharedPreferences("mpaper", context.MODE_PRIVATE);

        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the wallet page. Every other position returns the Google page, so a
            // count above 2 would repeat that page.
            if(position == 0){
                return new BundlesWalletFragment();
            }else {
                return new BundlesGoogleFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // getPageTitle indexes Titles directly, so the count passed to the constructor must
            // not exceed the array length.
            return Titles[position];
        }
        @Override
        public int getCount() {
            return NumbOfTabs;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would receive no options-menu callbacks.
        setHasOptionsMenu(true);
    }


}
