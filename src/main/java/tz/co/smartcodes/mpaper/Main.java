/*
 * Home screen fragment with an auto-advancing banner ViewPager filled from the endpoint, plus a
 * search action and a menu entry for categories. When no banner items are loaded, onResume starts
 * GetCover if a connection exists and otherwise shows the no-network view. GetCover parses the
 * "data" array into string maps in list on a background thread, and its onPostExecute builds the
 * banner adapter and the runnable that advances the pager every 3000 ms. The handler, runnable and
 * static position are shared by onResume, onPause, the runnable itself and PageChangeListener,
 * which restarts the timer after each scroll.
 */
package tz.co.smartcodes.mpaper;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.AllPaperAdaptar;
import tz.co.smartcodes.mpaper.adaptar.TopBannerAdaptar;
import tz.co.smartcodes.mpaper.model.ListPaperModel;
import tz.co.smartcodes.mpaper.model.PaperModel;
import tz.co.smartcodes.mpaper.utils.CirclePageIndicator;

public class Main extends Fragment {ViewPagerAdapter adapter2;
    InternetConnection internetConnection;
    /**
     * The current GetCover; each load creates a new one because an AsyncTask can execute only
     * once.
     */
    GetCover pick;
    public static final String ARG_IMAGE_RES = "image_source";
    public static final String ARG_ACTION_BG_RES = "image_action_bs_res";
    private Bundle mArguments;
    ViewPager pager;
    private HeightWrappingViewPager mViewPager;
    private float lastX;
    private ViewPager mViewFlipper1, mViewFlipper2, mViewFlipper3;
    JSONArray ALlproducts, products;
    JSONObject Alldata, data;
    JSONHelperHttps connect;
    CirclePageIndicator mIndicator;
    SharedPreferences mpPref;
    private FadingActionBarHelper mFadingHelper;
    SlidingTabLayout tabs;
    private Handler handler = new Handler();
    /**
     * Banner entries as string maps filled by GetCover; its size tells onResume whether a load is
     * still needed.
     */
    ArrayList<HashMap<String, String>> list;
    GridView listv;
    ArrayList<ListPaperModel> listpaper;
    ArrayList<PaperModel> listpaperAll;
    ProgressBar loadItem, progress;
    TextView no_net;
    AllPaperAdaptar adapter;
    ActionBar actionBar;
    /**
     * runnable stays null until the first banner load finishes.
     */
    InternetConnection checkInternet;Runnable runnable;
    /**
     * Static, so every Main instance shares it; holds the banner page that the runnable advances
     * from.
     */
    FragmentManager fm;static int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The fields that onResume and the banner task read are set here, before onResume runs.
        View v = inflater.inflate(R.layout.main_layout, container, false);
        list = new ArrayList<>();
        // A fresh task is PENDING, not RUNNING, so the first onResume starts a real load with a
        // new instance.
        pick = new GetCover();
        no_net = (TextView) v.findViewById(R.id.no_net);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        mViewPager = (HeightWrappingViewPager) v.findViewById(R.id.pager);
        return v;


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    int Numboftabs = 2;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_list_paper, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the SearchView to the activity's searchable configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is passed to SearchResults under "key"; returning true means the
                // SearchView's default submit handling is skipped.
                Intent i = new Intent(getActivity(), SearchResults.class);
                i.putExtra("key", query);
                startActivity(i);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default behaviour.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.categories) {

            // Other items fall through to the default handling.
            startActivity(new Intent(getActivity(), Categories.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        // The manager that holds this fragment; GetCover adds its RetainedFragment tagged "slider"
        // here.
        fm = getFragmentManager();
        internetConnection = new InternetConnection(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //cancel run as main goes into background
        if (pick.getStatus()== GetCover.Status.RUNNING|| pick.getStatus()== GetCover.Status.PENDING){
            pick.cancel(true);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pick.getStatus()== GetCover.Status.RUNNING|| pick.getStatus()== GetCover.Status.PENDING){
            pick.cancel(true);

        }
        // Stops the auto-advance while paused; onResume posts it again.
        if(handler!=null)handler.removeCallbacks(runnable);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a banner load sets runnable, this posts a message that does nothing.
        handler.postDelayed(runnable, 3000);
        // Loads only when no banner items exist and no load is running, so returning after a
        // successful load just restarts the cycling.
        if (list.size() == 0 && pick.getStatus() != GetCover.Status.RUNNING) {
            if (internetConnection.isConnectingToInternet()) {
                try {
                    JSONObject j = new JSONObject();
                    // The request body is {"banner":"sure"}.
                    j.put("banner", "sure");
                    pick = new GetCover();
                    pick.execute(j);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Hidden as soon as a load is started online.
                no_net.setVisibility(View.GONE);
            } else {
                no_net.setVisibility(View.VISIBLE);
            }
        }

    }


    private class GetCover extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        /**
         * Parses the response on the background thread, appends entries to list and returns a
         * message string from the resources.
         */
        @Override
        protected String doInBackground(JSONObject... params) {
            String message;
            connect = new JSONHelperHttps(getActivity());
            String json = connect.connect(params[0], "banner", "https://papers-api.example/admin/apiv9/getPaperHE.php");
            if (json != null) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    // An error value other than 0 leaves list unchanged; a missing key throws and
                    // leads to error_02, keeping any entries already added.
                    int error = jObj.getInt("error");
                    //error message here
                    if (error == 0) {
                        //success
                        products = jObj.getJSONArray("data");
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);
                            String cover_link = c.getString("link");
                            String cover_name = c.getString("name");
                            String paper_name = c.getString("paper_name");
                            String title = c.getString("title");
                            String cover = c.getString("cover");
                            String paperName = c.getString("paper");
                            String paperId = c.getString("id");
                            String date = c.getString("date");
                            String size = c.getString("size");
                            String desc = c.getString("description");
                            String price = c.getString("amount");
                            String currency = c.getString("currency");
                            String owner = c.getString("owner");
                            String category = c.getString("category");

                            HashMap<String, String> map = new HashMap<String, String>();
                            // adding each child node to HashMap key => value
                            map.put("link", cover_link);
                            map.put("name", cover_name);
                            map.put("paper_name", paper_name);
                            map.put("title", title);
                            map.put("cover", cover);
                            map.put("paper", paperName);
                            map.put("paper_id", paperId);
                            map.put("date", date);
                            map.put("size", size);
                            map.put("desc", desc);
                            map.put("price", price);
                            map.put("currency", currency);
                            map.put("owner", owner);
                            map.put("category", category);
                            list.add(map);
                            if(isCancelled()) {
                                pick.cancel(true);
                                break;
                            }


                        }

                        message = getResources().getString(R.string.success);

                    } else {
                        //unsuccessful
                        message = getResources().getString(R.string.error_01);

                    }//error logic ends here
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = getResources().getString(R.string.error_02);

                }

            } else {
                //if json is null due to connection
                message = getResources().getString(R.string.error_03);

            }

            return message;

        }

        @Override
        protected void onCancelled(String res) {
            super.onCancelled(res);
            progress.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progress.setVisibility(View.GONE);
            //Adapter for banner
            final TopBannerAdaptar adapter = new TopBannerAdaptar(getActivity(), list);
            mViewPager.setAdapter(adapter);
            mViewPager.setScrollDurationFactor(4);
            mViewPager.setOnPageChangeListener(new PageChangeListener());
            runnable = new Runnable() {
                public void run() {
                    // Wraps to the first page after the last one: with 4 pages the sequence is 0,
                    // 1, 2, 3, 0.
                    if (position >= adapter.getCount() - 1) {
                        position = 0;
                    } else {
                        position++;
                    }
                    mViewPager.setCurrentItem(position, true);
                    // Reposts itself, so one post keeps the banner cycling every 3000 ms until the
                    // callbacks are removed.
                    handler.postDelayed(runnable, 3000);
                }
            };

            // Only a nonempty result is kept under the "slider" tag.
            if (list.size() > 0) {
                //save it on fragment for future
                RetainedFragment dataFragment = new RetainedFragment();
                //commit it
                fm.beginTransaction().add(dataFragment, "slider").commit();
                // commit() only schedules the transaction, so the data is set before the fragment
                // is actually added.
                dataFragment.setSlider(list);
            }
        }


    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        // This method will be invoked when a new page becomes selected.
        @Override
        public void onPageSelected(int position) {
        }

        // This method will be invoked when the current page is scrolled
        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            // Stores the dragged-to page so the runnable continues from there instead of from its
            // own count.
            Main.position = position;
            // Keeps track of the position of the current item.
            if (handler!=null) {
                handler.removeCallbacks(runnable);
            }
            // Any scroll restarts the wait, so the next automatic advance comes 3000 ms after the
            // last movement.
            handler.postDelayed(runnable, 3000);
        }

        // Called when the scroll state changes:
        // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Shrinks and fades pages as they leave the centre. position is the page offset: 0 centred, -1
     * one page left, 1 one page right.
     */
    public class ParallaxPageTransformer implements
            ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Pulls the shrunken page back toward the centre by the horizontal margin it
                    // lost, less half the vertical one.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }



}
