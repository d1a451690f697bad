/*
 * Shows the papers that match a search. On creation it reads the filter JSON from the "keys"
 * extra, posts it with the selected country to the advanced search endpoint, and fills a
 * RecyclerView from the "papers" array. The RecyclerView is a two-column grid or a vertical list,
 * depending on the "layout" preference. Results are kept in a RetainedFragment tagged "result",
 * and when onCreate finds that fragment it reuses its list instead of sending a new request. A
 * from/to date panel resends the search with a date range. A broadcast receiver, registered
 * between onResume and onPause, copies download progress and queue state onto the matching rows of
 * the shared listpaper list.
 */
package tz.co.smartcodes.mpaper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.PapersAdapter;
import tz.co.smartcodes.mpaper.interfaces.FilterCallBack;
import tz.co.smartcodes.mpaper.model.DownloadPaperItem;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class SearchResults extends AppCompatActivity {


    Intent i;
    /**
     * Search text: the "key" extra at creation, replaced by the "query" extra of a later
     * ACTION_SEARCH intent, and sent as "keys" when the date panel's search runs.
     */
    String key;

    RecyclerView listv;
    /**
     * Current results, read by position by the adapter and by the download receiver; getPapers
     * clears and refills this same list instead of replacing it.
     */
    ArrayList<PaperModel> listpaper = null;
    LinearLayoutManager linearLayoutManager = null;
    GridLayoutManager gridLayoutManager = null;
    PapersAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    FadeInAnimation wan;
    /**
     * Preferences file "mpaper", the source of the "layout" and "selected_country" values.
     */
    SharedPreferences mpPref;


    JSONArray ALlproducts;
    JSONArray products;
    JSONObject Alldata;
    JSONObject data;
    JSONHelperHttps connect;
    TextView noresult;


    ActionBar actionBar;

    InternetConnection checkInternet;
    ProgressBar loadItem;

    Basic basic;
    FragmentManager fm;

    TextView from,to, cancel, search;

    LinearLayout calender;
    /**
     * Starting date for both pickers, seeded with today by calender_init and overwritten by
     * whichever picker was set last; month is zero-based as in Calendar.
     */
    int year=0,month=0, day =0;

    RelativeLayout bg;
    SlideInAnimation show_calender;
    SlideOutAnimation hide_calender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        basic = new Basic();

      setTitle();

        i = getIntent();

        key = i.getStringExtra("key");

        noresult = (TextView) findViewById(R.id.noresult);
        from = (TextView) findViewById(R.id.from);
        cancel = (TextView) findViewById(R.id.cancel);
        search = (TextView) findViewById(R.id.search);
        bg = (RelativeLayout) findViewById(R.id.bg);

        to = (TextView) findViewById(R.id.to);
        calender = (LinearLayout)findViewById(R.id.calender);
        addListenerOnButton();
        calender_init();


        show_calender = new SlideInAnimation(calender);
        show_calender.setDirection(Animation.DIRECTION_UP)
                .setDuration(500);

        hide_calender = new SlideOutAnimation(calender);
        hide_calender.setDirection(Animation.DIRECTION_UP).setDuration(500);

        listpaper = new ArrayList<>();
        listv = (RecyclerView)findViewById(R.id.listpaper);

        loadItem = (ProgressBar)findViewById(R.id.loadItem);
        mpPref = this.getSharedPreferences("mpaper",MODE_PRIVATE);



        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);

        gridLayoutManager = new GridLayoutManager(this,2);
        String layout = mpPref.getString("layout","grid");
        // Any "layout" value other than "grid" (the default) falls back to the vertical list; the
        // adapter gets the matching mode, 1 for grid and 0 for list.
        listv.setLayoutManager(layout.equals("grid")?gridLayoutManager:linearLayoutManager);


        wan = new FadeInAnimation(noresult);
        wan.setDuration(500);

        fm = getSupportFragmentManager();
        // The fragment exists only after an earlier response returned at least one paper; its list
        // is then reused and no request is sent.
        RetainedFragment retainedFragment = (RetainedFragment) fm.findFragmentByTag("result");
        checkInternet = new InternetConnection(this);
        if(retainedFragment!=null){

           listpaper = retainedFragment.getAllpaperdata();

               adapter = new PapersAdapter(this,listpaper,layout.equals("grid")?1:0);
               listv.setAdapter(adapter);
        }else if(checkInternet.isConnectingToInternet()){
            try {
                // The "keys" extra carries the filter as a JSON string, as put by the search menu
                // callback; a parse failure is only logged.
                JSONObject reqData = new JSONObject(getIntent().getStringExtra("keys"));
                 getPapers(reqData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Logs the search event, then opens the filter dialog; the chosen filters start a
            // fresh SearchResults instead of updating this one. Both branches return false.
            case R.id.search:
                Basic.setAnalyticsEvent(SearchResults.this,"HomeSearch");
                Basic.setFirebaseEvent(SearchResults.this,"search","HomeSearch","text");

                Basic.showFilter(SearchResults.this, new FilterCallBack() {
                    @Override
                    public void response(JSONObject keys) {
                        Intent search = new Intent(getApplicationContext(),SearchResults.class);
                        search.putExtra("keys",keys.toString());
                        startActivity(search);
                    }
                });
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        handleIntent(intent);
    }

    /**
     * Only ACTION_SEARCH intents are handled: the query replaces key and is shown in a toast, but
     * no request is made until the date panel's search button is pressed.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            key = intent.getStringExtra("query");


            Toast.makeText(this,key,Toast.LENGTH_LONG).show();
        }
    }


    /*posts the search filters and shows the matching papers*/
    public void getPapers(JSONObject data) {
      Basic basic = new Basic();
            try {
                // The caller's JSONObject is changed in place, so every request carries the
                // selected country, defaulting to Constant.DEFAULT_COUNTRY.
                data.put("country",mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY));
                Log.i("Data",data.toString());
                loadItem.setVisibility(View.VISIBLE);
                String Url = "https://news-api.example/app-api/v1/papers/advance_search";
                // The callback hides the progress bar first; a null response leaves the previous
                // results and adapter untouched.
                basic.post(SearchResults.this, data, Url, new ClientCallBack() {
                    @Override
                    public void response(String jData) {

                        loadItem.setVisibility(View.GONE);

                        if (jData != null) {

                            Log.i("Search Response",jData);
                            try {

                                // Old results are dropped before parsing, so a response without
                                // "papers" shows an empty list along with the no-result toast.
                                listpaper.clear();
                                JSONObject json = new JSONObject(jData);

                                if(json.has("papers")) {


                                    products = json.getJSONArray("papers");


                                    // Each paper object must carry all twelve fields read here. A
                                    // missing one throws JSONException, which skips the adapter
                                    // reset below and leaves the list holding only the papers
                                    // parsed so far.
                                    for (int i = 0; i < products.length(); i++) {
                                        JSONObject c = products.getJSONObject(i);
                                        // Storing each json item in variable
                                        String paper_name = c.getString("paper_name");
                                        String title = c.getString("title");
                                        String cover = c.getString("cover");
                                        String paper = c.getString("paper");
                                        String paper_id = c.getString("paper_id");
                                        String date = c.getString("date");
                                        // PaperModel argument order: title, size, cover, paper,
                                        // paper_id, user_id, category, description, price, date,
                                        // paper_name, currency.
                                        listpaper.add(new PaperModel(title, c.getString("size"), cover, paper, paper_id, c.getString("user_id"), c.getString("category"), c.getString("description"), c.getString("price"), date, paper_name, c.getString("currency")));
                                    }
                                }else{
                                    Toast.makeText(SearchResults.this, getString(R.string.no_result_found),Toast.LENGTH_LONG).show();
                                }

                                // A new adapter is set on every response, so its layout mode
                                // follows the current preference.
                                adapter = new PapersAdapter(SearchResults.this,listpaper,mpPref.getString("layout","grid").equals("grid")?1:0);
                                listv.setAdapter(adapter);

                                RetainedFragment retainedFragment = new RetainedFragment();
                                // The fragment is stored only for a non-empty result, so onCreate
                                // can reuse results only after a search that returned papers.
                                if(listpaper.size()>0) {
                                    // commitAllowingStateLoss lets the fragment be added even if
                                    // the response arrives after the activity's state has been
                                    // saved.
                                    fm.beginTransaction().add(retainedFragment, "result").commitAllowingStateLoss();
                                    retainedFragment.setAllpaperdata(listpaper);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


    }



    /**
     * Replaces the action bar title with the titleview layout; tapping its body_title closes the
     * activity.
     */
    public void setTitle(){

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(this);
        View mTitleView = mInflater.inflate(R.layout.titleview, null);
        mTitleView.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        i = this.getIntent();

        this.getSupportActionBar().setCustomView(mTitleView);
        TextView title=(TextView)mTitleView.findViewById(R.id.title);
        // Shows the "title" extra when present, otherwise the "key" extra; for example, with only
        // key set to "sports", the title reads sports.
        title.setText(i.getStringExtra(i.getStringExtra("title")!=null?"title":"key"));

    }

    public void calender_init(){
        // Seeds the picker date with today; Calendar.MONTH is zero-based, so January is 0.
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Dialog ids passed to showDialog; they must match the case values 1 and 2 in onCreateDialog.
     */
    int DATE_FROM_ID = 1;
    int DATE_TO_ID = 2;
    public void addListenerOnButton() {

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_FROM_ID);
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_TO_ID);
            }
        });

        // Cancel only hides the panel and its backdrop; the picked dates stay in the from and to
        // fields.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bg.setVisibility(View.GONE);
                hide_calender.animate();
            }
        });

        // Search resends the current key with the picked range, taken from the "from" and "to"
        // texts that the date listeners write as year-month-day strings.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bg.setVisibility(View.GONE);
                hide_calender.animate();
                try {
                    JSONObject keys = new JSONObject();
                    keys.put("from",from.getText().toString());
                    keys.put("to",to.getText().toString());
                    keys.put("keys",key);
                    getPapers(keys);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public Dialog onCreateDialog(int id) {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // The current time in milliseconds, used as each picker's max date so that no future day
        // can be chosen.
        long PREVENT_DATE_SELECTION_AFTER_CURRENT_DATE = cal.getTime().getTime();

        switch (id) {
            case 1:
                DatePickerDialog _date = new DatePickerDialog(this, fromdatePickerListener, year, month,day);
                _date.getDatePicker().setMaxDate(PREVENT_DATE_SELECTION_AFTER_CURRENT_DATE);
                return _date;
            case 2:
                DatePickerDialog to_date = new DatePickerDialog(this, todatePickerListener, year, month,day);
                to_date.getDatePicker().setMaxDate(PREVENT_DATE_SELECTION_AFTER_CURRENT_DATE);
                return to_date;
        }
        // Any id other than 1 or 2 gets no dialog.
        return null;
    }

    DatePicker from_date,to_date;
    /**
     * Both listeners write the shared year, month and day, so the last date set in either picker
     * becomes the starting date of any picker created afterwards.
     */
    private DatePickerDialog.OnDateSetListener fromdatePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when a date is set, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The month is stored zero-based and shifted by one when formatted, with no zero
            // padding; for example, selectedMonth 2 and selectedDay 5 give "Y-3-5" for year Y.
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // set selected date into textview
              from.setText(new StringBuilder().append(year)
                    .append("-").append(month + 1).append("-").append(day).append(""));
        }
    };

    private DatePickerDialog.OnDateSetListener todatePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when a date is set, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            // set selected date into textview
            to.setText(new StringBuilder().append(year)
                    .append("-").append(month + 1).append("-").append(day).append(""));

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so download updates reach the list
        // only while the activity is resumed.
        registerReceiver(mMessageReceiver,
                new IntentFilter("downloading_broadcast"));
    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The PAPER extra is the active download. The first row whose web id equals its paper
            // id gets the percentage, is marked downloading, and has its visible row redrawn.
            DownloadPaperItem paper = (DownloadPaperItem) intent
                    .getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPER");
            for (int i = 0; i < listpaper.size(); i++) {
                if (listpaper.get(i).getWeb_id().equals(paper.getPaper_id())) {
                    listpaper.get(i).setPercent_downloading(paper.getPercentage());
                    listpaper.get(i).setDownloding(true);
                    updateView(i, paper.getPercentage());
                    break;
                }
            }

            // The PAPERS extra lists queued downloads. Each one other than the active paper marks
            // its first matching row as downloading and shows it as queued at 0%. Both extras must
            // be present.
            ArrayList<DownloadPaperItem> papers = (ArrayList<DownloadPaperItem>) intent
                    .getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPERS");
            for (int i = 0; i < papers.size(); i++) {
                for (int j = 0; j < listpaper.size(); j++) {
                    if (!paper.getPaper_id().equals(papers.get(i).getPaper_id())) {
                        if (listpaper.get(j).getWeb_id().equals(papers.get(i).getPaper_id())) {
                            listpaper.get(j).setDownloding(true);
                            updateViewQuee(j);
                            break;
                        }
                    }
                }

            }

        }
    };

    /**
     * Redraws a row's progress only when its view is currently laid out; off-screen rows keep just
     * the model values set by the receiver.
     */
    public void updateView(int pos,int perc){

        // Picks the manager that onCreate chose from the same "layout" preference, so positions
        // map to the views actually shown.
        LinearLayoutManager layoutManager = linearLayoutManager;
        String layout = mpPref.getString("layout","grid");
        if(layout.equals("grid"))
        {
            layoutManager = gridLayoutManager;
        }

        View v = layoutManager.findViewByPosition(pos);

        if(v!=null) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
            progressBar.setMax(100);

            progressBar.setProgress(perc);
            progressBar.getVisibility();
            progressBar.setVisibility(View.VISIBLE);
            // At 100 the row switches to the read label, its model leaves the downloading state,
            // and the bar is hidden; below 100 the bar stays visible with the new value.
            if (perc == 100) {


                if(v.findViewById(R.id.download)!=null)
                {((TextView) v.findViewById(R.id.download)).setText(getText(R.string.read));}
                listpaper.get(pos).setDownloding(false);


                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows a queued row as a visible empty bar with the initialise-download label; does nothing
     * when the row is off screen.
     */
    public void updateViewQuee(int pos){
        LinearLayoutManager layoutManager = linearLayoutManager;
        String layout = mpPref.getString("layout","grid");
        if(layout.equals("grid"))
        {
            layoutManager = gridLayoutManager;
        }

        View v = layoutManager.findViewByPosition(pos);

        if(v!=null) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
            progressBar.setMax(100);

            progressBar.setProgress(0);
            progressBar.getVisibility();
            progressBar.setVisibility(View.VISIBLE);

            if(v.findViewById(R.id.download)!=null)
            {((TextView) v.findViewById(R.id.download)).setText(getText(R.string.initialise_download));
            }

            Log.i("Queue",String.valueOf(pos));
        }


    }




}
