/*
 * Fetches the list of preview page image URLs for one paper and shows them in a swipeable pager.
 * onCreate builds the request from the "paper" intent extra and starts GetPages only when a
 * connection is present. The task fills the shared pages list in the background, and setPages then
 * builds the adapter, the go-to-page box and the page label from that list. The header title view
 * doubles as the page counter, so setTitle must run before any pages are shown. An odd page count
 * is treated as a paper with one two-page spread in the middle.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.PageAdatarReadNow;

public class PaperPreview extends AppCompatActivity {

    JSONHelperHttps connect;
    ExtendedViewPager viewPager;
    int currPage = 0;
    PageAdatarReadNow myPagerAdapter;
    TextView page;
    ProgressBar progress;
    ArrayList<String> pages;
    GetPages pagesTask;
    Intent intent;
    RelativeLayout goBlock;
    SlideInAnimation goToPageAnimation, warningAnimation;
    EditText go_to_page;
    /**
     * Page count shown to the user. It is set only for an odd count, to pages.size() + 1, and
     * otherwise stays 0.
     */
    int total_page = 0;
    Toolbar toolbar;
    ActionBar actionBar;
    TextView warning;
    ProgressBar loadItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_preview);
        loadItem = (ProgressBar) findViewById(R.id.loadItem);
        setTitle();
        pagesTask = new GetPages();
        pages = new ArrayList<>();
        intent = getIntent();
        viewPager = (ExtendedViewPager) findViewById(R.id.myviewpager);
        // Without a connection no request is made, the spinner never shows and the pager stays
        // empty.
        if (new InternetConnection(this).isConnectingToInternet()) {
            try {
                JSONObject pagesRequest = new JSONObject();
                // The paper id from the launching intent is the only field sent; the same id is
                // passed to the adapter later.
                pagesRequest.put("paper", intent.getStringExtra("paper"));
                pagesTask.execute(pagesRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read_offline, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.go) {
            // goToPageAnimation is created in setPages, so pressing this before the fetch has
            // finished does nothing.
            if (goToPageAnimation != null) {
                goToPageAnimation.animate();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs the page request off the UI thread and returns a status string. onPostExecute ignores
     * that status, so setPages runs the same way on success and failure and decides only from the
     * contents of pages.
     */
    private class GetPages extends AsyncTask<JSONObject, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(JSONObject... params) {
            connect = new JSONHelperHttps(PaperPreview.this);
            String result = connect.connect(params[0], "pages_preview", "https://newsstand.example/admin/apiv9/getPaperHE.php");
            Log.i("RESULT", String.valueOf(result));
            String answer = "";
            if (result != null) {
                try {
                    JSONObject reply = new JSONObject(result);//JSON
                    // A reply with "error" 0 must carry a "pages" array of strings. A missing key
                    // or a wrong type throws JSONException and ends as error_02.
                    if (reply.getInt("error") == 0) {
                        JSONArray pages_array = reply.getJSONArray("pages");
                        for (int k = 0; k < pages_array.length(); k++) {
                            final String url = pages_array.getString(k);
                            // pages is filled on the worker thread and read on the UI thread only
                            // after onPostExecute, and AsyncTask's ordering makes these writes
                            // visible there.
                            pages.add(url);
                            // Once the task is cancelled, copying stops and pages keeps the URLs
                            // already added. onPostExecute is then skipped and only onCancelled
                            // runs.
                            if(isCancelled()){
                                pagesTask.cancel(true);
                                break;
                            }
                        }
                        // Success also covers an empty array, which makes setPages show the
                        // warning.
                        answer = getResources().getString(R.string.success);
                    } else {
                        answer = getResources().getString(R.string.error_01);//Server Error
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    answer = getResources().getString(R.string.error_02);//String Error
                }
            } else {
                answer = getResources().getString(R.string.error_03);//Request Error/Unable to connect
            }
            return answer;
        }
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            // Hides the spinner on cancellation, since onPostExecute does not run in that case.
            loadItem.setVisibility(View.GONE);
        }
        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            loadItem.setVisibility(View.GONE);
            setPages();
        }
    }
    /**
     * Sets the titleview layout as the action bar's custom view, and tapping body_title finishes
     * the activity. The title TextView is kept in page so the scroll listener can write the
     * counter text into it.
     */
    public void setTitle(){
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.titleview, null);
        View login_goBack = customView.findViewById(R.id.body_title);
        login_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intent = getIntent();
        getSupportActionBar().setCustomView(customView);
        page = (TextView) customView.findViewById(R.id.title);
    }
    /**
     * True only if the whole text is made of digits.
     */
    public boolean isNumber(String n) {
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(n);
        return m.matches();
    }
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when
                // moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // For example, at position 0.5 the page has alpha 0.5, is shifted left by half its
                // width and is scaled to 0.75 + 0.25 * 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
    /**
     * Builds the pager from the fetched list; an empty list only slides the warning into view. It
     * then wires the go-to-page box, the page transformer and the page counter label.
     */
    private void setPages() {
        warning = (TextView) findViewById(R.id.wanning);
        warningAnimation = new SlideInAnimation(warning);
        warningAnimation.setDirection(Animation.DIRECTION_UP).setDuration(500);
        if (pages.size() < 1) {
            warningAnimation.animate();
        }else{
            // An odd count gets one extra page in the total, e.g. 5 fetched pages give total_page
            // 6.
            if(pages.size()%2 != 0) {
                int ada = pages.size();
                total_page = ada + 1;
            }
        }
        // The adapter receives the same list object, so it reads pages exactly as GetPages filled
        // it.
        myPagerAdapter = new PageAdatarReadNow(pages, intent.getStringExtra("paper"), this);
        viewPager.setAdapter(myPagerAdapter);
        goBlock = (RelativeLayout) findViewById(R.id.goContainer);
        goToPageAnimation = new SlideInAnimation(goBlock);
        final Button go_to = (Button) findViewById(R.id.go);
        final EditText number = (EditText) findViewById(R.id.number);
        goToPageAnimation.setDirection(Animation.DIRECTION_UP).setDuration(500);
        go_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is not all digits is ignored without any message.
                if (isNumber(number.getText().toString())) {
                    int pgs = Integer.parseInt(number.getText().toString());
                    // Accepted values run from 1 to pages.size() - 1 and map to pager index value
                    // - 1. For example, with 5 pages, entering 3 selects index 2, while entering 5
                    // shows the toast.
                    if (pgs < pages.size() && pgs > 0) {
                        goBlock.setVisibility(View.GONE);
                        viewPager.setCurrentItem(pgs - 1);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's visibility, which hides it when it
                        // is open after typing the number.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    } else {
                        // The toast reports total_page, which holds pages.size() + 1 for an odd
                        // count and 0 otherwise.
                        Toast.makeText(PaperPreview.this, getResources().getString(R.string.only_page) + " " + total_page, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                if (currPage != position){
                    myPagerAdapter.notifyDataSetChanged();
                    currPage = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        warningAnimation = new SlideInAnimation(go_to_page);
        warningAnimation.setDirection(Animation.DIRECTION_UP).setDuration(500);
        // Passing true draws pages last to first, so the left page, which slides normally, is
        // drawn over the right page, which fades and shrinks in place.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The label is recomputed on every scroll event, from the leftmost visible position. With
        // 5 pages, total_page is 6 and forI is 3: index 0 shows "1/6", index 2 shows "3+4/6" for
        // the middle spread, index 3 shows "5/6" and index 4 shows "6/6".
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // forI marks the middle of total_page. The page whose number equals it is labelled
                // as a two-page spread, and every later page skips one number.
                if (pages.size() % 2 != 0) {
                    int newPost = position + 1;
                    int forI = total_page / 2;
                    int postInte = position + 2;
                    if (newPost == forI) {
                        page.setText(newPost + "+" + postInte + "/" + total_page);
                    } else if (position >= forI) {
                        page.setText(postInte + "/" + total_page);
                    } else {
                        page.setText(newPost + "/" + total_page);
                    }
                } else {
                    // With an even count there is no spread, so the label is simply index + 1 over
                    // the list size.
                    int pgs_2 = position + 1;
                    page.setText(pgs_2 + "/" + pages.size());
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
