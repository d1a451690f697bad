/*
 * Activity that shows the details of one paper, taken from the extras of the launching intent. It
 * fills the cover, description, price, date and a buy/read button, and loads a list of related
 * papers from the server. onCreate posts the owner's id through getPapers. setData then fills
 * listpaper, which the adapter, the calendar and the download receiver all index by the same
 * position, and it stores paper_dates for the calendar. A receiver registered in onResume and
 * unregistered in onPause turns download broadcasts into progress updates through updateView and
 * updateViewQuee. Opening another paper from the calendar finishes this activity and starts a new
 * copy with request code 777.
 */
package tz.co.smartcodes.mpaper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.artifex.mupdf.viewer.DocumentActivity;
import com.easyandroidanimations.library.SlideInAnimation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.PapersAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.interfaces.FilterCallBack;
import tz.co.smartcodes.mpaper.model.DownloadPaperItem;
import tz.co.smartcodes.mpaper.model.PaperModel;
import tz.co.smartcodes.mpaper.payments.PayPaper;

/**
 * The launching intent must carry string extras "paper", "cover", "paper_id", "paper_name", "id"
 * (the owner), "price", "currency", "date" in yyyy-MM-dd form and an integer-valued "size". The
 * calendar and getPaper build the same set of extras when they relaunch this screen.
 */
public class PaperDetails extends AppCompatActivity {

    TextView description, price, date, buy, relatedTitle;
    Intent detailIntent ;
    JSONHelperHttps connect;
    JSONObject data;
    PayPaper pay;
    Subscribe subscribe_pay;
    /**
     * Only android_id is set in the code shown; the other strings keep their initial values here.
     */
    String rate,  android_id, my_balance="0", subscribe_value="0", selected_amount;
    /**
     * Dates that have uploaded papers, taken from the optional "paper_dates" array of the
     * related-papers response; it stays null until such a response arrives, and then the calendar
     * shows no highlighted days.
     */
    JSONArray paper_dates;
    boolean   subscriber =false;
    Delegation delegation;
    InternetConnection checkInternet;
    DBHelper db;
    ActionBar actionBar;
    Typeface  typefaceB, typefaceR;

    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    SharedPreferences mpPref;
    ProgressBar loadItem;
    JSONArray products;
    /**
     * Request code for the storage permission asked before sharing; onRequestPermissionsResult
     * matches it as the literal case 200, so the two values must be kept equal.
     */
    final int REQUEST_CODE_ASK_PERMISSIONS = 200;
    PapersAdapter adapter;
    LanguageChanger changeL ;
    /**
     * Converted prices that goNext passes on; both stay "0" until setCurrency runs.
     */
    String dollar="0";

    RecyclerView listv;
    Basic basic;
    RelativeLayout top;

    SlideInAnimation wan;
    private DisplayImageOptions options;
    /**
     * Related papers in display order. Index i here is adapter position i, which is how the
     * receiver maps a paper id to an on-screen item and how the calendar finds a paper by date.
     */
    ArrayList<PaperModel> listpaper ;
    Toolbar toolbar;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Handles download broadcasts: the extra PAPER is the item whose progress changed, and PAPERS
     * is the queue of pending downloads.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadPaperItem photo = (DownloadPaperItem)intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPER");
            int position;
            // The first related paper whose web id equals the downloading paper's id gets its
            // progress drawn; if none matches, nothing is updated for this item.
            for(position = 0; position < listpaper.size(); position++)
                if(listpaper.get(position).getWeb_id().equals(photo.getPaper_id()))
                {
                    updateView(position, photo);
                    break;
                }

            //checking papers on quee
            ArrayList<DownloadPaperItem> queePapers = (ArrayList<DownloadPaperItem>)intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPERS");
            // Every queued paper except the one now downloading is marked as queued at the first
            // list position with the same id. A paper that is queued but not in listpaper is
            // skipped.
            for(int w=0; w < queePapers.size(); w++)
            {
                for(int o=0; o < listpaper.size(); o++)
                {
                    if(!photo.getPaper_id().equals(queePapers.get(w).getPaper_id()) && listpaper.get(o).getWeb_id().equals(queePapers.get(w).getPaper_id()) ) {
                        updateViewQuee(o);
                        break;
                    }
                }
            }
        }
    };
    public SwipeRefreshLayout swipeContainer;
    ProgressDialog ringProgressDialog;
    /**
     * Shilling price for goNext; it is set together with dollar in setCurrency.
     */
    String tzsh = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_details_new);



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperDetails.this.finish();
            }
        });



        // Both typefaces are loaded from app assets when the activity is created.
        typefaceR = Typeface.createFromAsset(getAssets(), "fonts/VodafoneRg.ttf");
        typefaceB = Typeface.createFromAsset(getAssets(), "fonts/VodafoneExBd.ttf");

        ConfigImageLoader.initImageLoader(this);
        buy = (TextView)findViewById(R.id.buy);
        description = (TextView)findViewById(R.id.description);
        price = (TextView)findViewById(R.id.price);
        date = (TextView) findViewById(R.id.date);
        pay = new PayPaper(this);
        subscribe_pay=new Subscribe(this);

        relatedTitle = (TextView)findViewById(R.id.relatedTitle);
        new ConfigImageLoader();
        ConfigImageLoader.initImageLoader(this);
        detailIntent = getIntent();
        delegation = new Delegation(this);
        db = new DBHelper(this);


        // Device identifier made of the secure ANDROID_ID, a dash and the device name.
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // device name
        android_id +="-" +new DeviceName().getDeviceName();

        final ImageView img = (ImageView) findViewById(R.id.cover);
        description.setText(detailIntent.getStringExtra("description"));




        price.setText("Tsh "+detailIntent.getStringExtra("price"));

        // dateToMe throws if the "date" extra is not in yyyy-MM-dd form, so the activity relies on
        // that format.
        date.setText(dateToMe(detailIntent.getStringExtra("date")));
        // Subscriber flag from the launcher; false when the extra is absent.
        subscriber = detailIntent.getBooleanExtra("subscriber",false);

        findViewById(R.id.choose_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCalender();
            }
        });
        // The button label depends on the paper's folder and its expected byte size. buyAction
        // later compares this label with the "read" string to choose between opening the file and
        // buying or downloading it.
        buy.setText(Basic.whatTodo(PaperDetails.this, detailIntent.getStringExtra("paper"), Integer.parseInt(detailIntent.getStringExtra("size"))));
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAction((TextView) v);

            }
        });
        // The cover URL is the image host plus the paper folder plus the cover file name. share
        // and ViewCover build the same address.
        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/" + detailIntent.getStringExtra("paper") + "/" + detailIntent.getStringExtra("cover"), img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {

            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged-cover dialog repeats the current button label, so its own buy
                // button behaves like the main one.
                ViewCover(buy.getText().toString());
            }
        });

        listpaper = new ArrayList<>();
        listv = (RecyclerView)findViewById(R.id.listpaper);
        mpPref = getSharedPreferences("mpaper",Context.MODE_PRIVATE);
        linearLayoutManager = new LinearLayoutManager(PaperDetails.this, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager = new GridLayoutManager(PaperDetails.this, 2);
        // The saved "layout" preference (default "grid") picks the layout manager. setData,
        // updateView and updateViewQuee repeat the same test, so they always use the manager that
        // is attached.
        listv.setLayoutManager(mpPref.getString("layout","grid").equals("grid")? gridLayoutManager: linearLayoutManager);

        basic = new Basic();
        loadItem = (ProgressBar)findViewById(R.id.loadItem);

        //Change language to default Regional language if is set
        changeL = new LanguageChanger();
        // The saved regional language is applied only when the user has chosen one.
        if(mpPref.contains("language"))
            changeL.changelanguage(mpPref.getString("language",""),this.getBaseContext());
        /*
        # get list of particular user papers
         */
        checkInternet = new InternetConnection(PaperDetails.this);

        // Related papers are requested with the owner id from the "id" extra. When there is no
        // connection only a toast appears, and listpaper stays empty.
        try {
            JSONObject userReq = new JSONObject();
            userReq.put("user_id", detailIntent.getStringExtra("id"));
            if(checkInternet.isConnectingToInternet())
            getPapers("https://papers.example/app-api/v1/papers/related", userReq);
            else
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
          /*
             Pull to refresh
         */
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Refresh listener only stops the refreshing indicator
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing: both branches end with the indicator cleared.
                if(!checkInternet.isConnectingToInternet() || listpaper.size() <= 0)
                    swipeContainer.setRefreshing(false);
                swipeContainer.setRefreshing(false);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.black,  R.color.purple,  R.color.red, R.color.black);

    }
    /*
# related papers based on user id
 */
    public void getPapers(String url, JSONObject obj )
    {

        // The spinner is hidden again in the callback whether or not the response is null. A null
        // response leaves the list unchanged.
        loadItem.setVisibility(View.VISIBLE);
        basic.post(this, obj, url, new ClientCallBack() {
            @Override
            public void response(String response) {
                loadItem.setVisibility(View.GONE);
                if(response != null) {
                    Log.i("Response", response);
                    setData(response);
                }
            }
        });
    }
    /*
# Show related papers
 */
    public void setData(String response)
    {
        // Parses the related-papers response and rebuilds the adapter. Every paper object must
        // have all twelve string keys read below.
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(response);
            products = jsonResponse.getJSONArray("papers");
            // The array is walked backwards and each model is inserted at index 0, so the server
            // order is kept. For [A,B,C]: C gives [C], then B gives [B,C], then A gives [A,B,C]. A
            // later call would place its batch ahead of the existing entries.
            for(int i = products.length() - 1; i >= 0; i--)
            {
                JSONObject paperWeb = products.getJSONObject(i);
                String paperName = paperWeb.getString("paper_name");
                PaperModel paperM = new PaperModel(paperWeb.getString("title"), paperWeb.getString("size"), paperWeb.getString("cover"), paperWeb.getString("paper"), paperWeb.getString("paper_id"), paperWeb.getString("user_id"), paperWeb.getString("category"), paperWeb.getString("description"), paperWeb.getString("price"), paperWeb.getString("date"), paperName, paperWeb.getString("currency"));
                listpaper.add(0, paperM);
            }

            // The adapter gets mode 1 for the grid layout and 0 for the linear one, matching the
            // manager picked in onCreate.
            adapter = new PapersAdapter(PaperDetails.this, listpaper, mpPref.getString("layout","grid").equals("grid") ? 1:0);
            listv.setAdapter(adapter);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            // If a paper entry lacks a key, the JSONException jumps past these lines. Papers
            // parsed before it stay in listpaper, but no adapter is set and paper_dates is not
            // read.
            if(jsonResponse.has("paper_dates") )
                paper_dates=jsonResponse.getJSONArray("paper_dates");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_paper_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sharing needs write access to external storage because the cover is saved to the media
        // store. Without it the permission is requested, and onRequestPermissionsResult calls
        // share once it is granted.
        if (id == R.id.share) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            else
                share();
            return true;
        }
        else if (id == R.id.search){
            // The filter dialog returns its chosen keys as JSON, which is passed to SearchResults
            // as a string extra.
            Basic.showFilter(PaperDetails.this, new FilterCallBack() {
                @Override
                public void response(JSONObject response) {
                    startActivity(new Intent(PaperDetails.this, SearchResults.class).putExtra("keys", response.toString()));
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, which always runs before onPause, so the
        // receiver is registered whenever this runs.
        unregisterReceiver(mMessageReceiver);

    }
    @Override
    public void onStop()
    {
        super.onStop();

    }


    /*
    #share paper to sms, mobile Aps like FB, Whtsapp
     */
    public void share(){
        // The analytics events are logged at once, before the cover has loaded, so a share is
        // counted even if the chooser never opens.
        Basic.setFirebaseEvent(this, "share-paper", "SharePaper", "text");
        Basic.setAnalyticsEvent(this, "SharePaper");
        // Only the completion callback is overridden, so the share chooser opens only after the
        // cover bitmap has been fetched.
        ImageLoader.getInstance().loadImage("https://s3-us-west-2.amazonaws.com/mpaper/" + detailIntent.getStringExtra("paper")+ "/"+ detailIntent.getStringExtra("cover"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Saves the cover to the media store under the paper title. If there is no bitmap or the
        // insert returns null, the share goes out as text only.
        String bitmapPath = loadedImage == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), loadedImage, detailIntent.getStringExtra("title"), null);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (bitmapPath != null)
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(bitmapPath));
            intent.putExtra(Intent.EXTRA_SUBJECT, detailIntent.getStringExtra("paper_name"));
            // The shared text is the paper name and formatted date, then a web link built from
            // paper id, owner id and the slug of the description, then a closing line from
            // resources.
            intent.putExtra(Intent.EXTRA_TEXT, detailIntent.getStringExtra("paper_name")+", "+dateToMe(detailIntent.getStringExtra("date"))+"\n" + "https://web.papers.example/read/show/" +detailIntent.getStringExtra("paper_id")+
                    "/" + detailIntent.getStringExtra("id")+"/"+getUrl(detailIntent.getStringExtra("description")) +".html\n"+getResources().getString(R.string.get_full));
            // The wildcard type lets the chooser offer apps that take either the image stream or
            // plain text.
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "Mpaper"));
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Share");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }
    /*
# Get friendly URL
 */
    public String getUrl(String st)
    {

        // Lower-cases the text and replaces each character outside a-z and 0-9 with one dash, with
        // no merging. "Habari Leo!" becomes "habari-leo-" and "a, b" becomes "a--b". The input
        // must not be null.
        String temp = "";

        char chars[] = st.toLowerCase().toCharArray();
        for(int i=0;i<chars.length;i++)
        {   //check if there is out of A-Z to 0-9
            if(!contains(chars[i]))
                temp+="-";
            else
                temp+=chars[i];
        }
        return   temp;
    }
    //check if there is out of A-Z to 0-9
    public boolean contains(char cl)
    {
        //Array of allowed characters in URL
        char [] chars="abcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
        // Linear scan over the 36 allowed characters. Because getUrl lower-cases first, upper-case
        // letters pass, but accented letters and spaces do not.
        for(char s: chars)
        {
            if(s == cl)
                return true;
        }
        return false;
    }
    //format date from db to display in dd, MMM yyyy format
    public String dateToMe(String date)
    {
        // Parses a yyyy-MM-dd string and formats it as day, comma, short month name and year, with
        // the month name in the default locale. If parsing fails, convertedDate stays null and the
        // format call throws.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = null;
        try {
            convertedDate = dateFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMM yyyy");



        return  simpleDateFormat.format(convertedDate);

    }
    //convert Tsh to Dollar and vice versa
    public void setCurrency(String value)
    {
        // The "currency" extra says which unit the price is in, and value is the exchange rate.
        // For "Tsh", price 2000 at rate 2300 gives dollar 2000/2300 = 0.8695… rounded to "0.87",
        // and tzsh stays "2000". Otherwise price 1.5 at rate 2300 gives tzsh "3450.0", and dollar
        // stays "1.5".
        String currency = detailIntent.getStringExtra("currency");
        // Price variable that have a body of price
        String priceTemp =detailIntent.getStringExtra("price");

        // Any currency string other than exactly "Tsh" is treated as dollars.
        if(currency.equals("Tsh"))
        {
            dollar = Double.toString(round(Double.parseDouble(priceTemp) / Double.parseDouble(value), 2));
            tzsh = priceTemp;
        }
        else
        {
            tzsh = Double.toString( round(Double.parseDouble(priceTemp) * Double.parseDouble(value), 2));
            dollar = priceTemp;
        }



    }
    /**
     * Rounds half up at the given decimal places by scaling with 10^places: 0.869565 with 2 places
     * gives 86.9565, rounded to 87, divided back to 0.87. A negative place count is rejected.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    public void goNext(Intent intent)
    {
        // Copies the paper fields from this screen's intent into the caller's target intent. The
        // owner moves from "id" to "owner_id", and the current tzsh and dollar values are added,
        // so setCurrency must run first for real prices.
        intent.putExtra("description", detailIntent.getStringExtra("description"));
        intent.putExtra("date", detailIntent.getStringExtra("date"));
        intent.putExtra("title", detailIntent.getStringExtra("title"));
        intent.putExtra("paper_id", detailIntent.getStringExtra("paper_id"));
        intent.putExtra("owner_id", detailIntent.getStringExtra("id"));
        intent.putExtra("paper", detailIntent.getStringExtra("paper"));
        intent.putExtra("cover", detailIntent.getStringExtra("cover"));
        intent.putExtra("tzsh",tzsh);
        intent.putExtra("dollar",dollar);
        startActivity(intent);
    }

    //Total of size times price, reduced by 10%
    public String getTenPercent(String size, String price)
    {
        // Size must be an integer string. Size "3" and price "500" give 1500, minus 150, returned
        // as "1350.0".
        double amount = Integer.parseInt(size) * Double.parseDouble(price);
        return  Double.toString((amount-(amount*.1)));
    }

    /*
    # View calender to get all uploaded papers
     */
    public void viewCalender() {
        LayoutInflater li = LayoutInflater.from(this);
        final ArrayList<String> dates=new ArrayList<>();
        View promptsView = li.inflate(R.layout.pop_calendar, (ViewGroup) null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);
        ArrayList<EventDay> events = new ArrayList<>();
        final ArrayList<Calendar> calendars = new ArrayList<>();
        final SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        Date daty;
        // Each paper date becomes a highlighted calendar day with an event icon. Entries whose
        // "date" is missing or does not parse as yyyy-MM-dd are skipped by the catch.
        if(paper_dates!=null) {
            for (int i = 0; i < paper_dates.length(); i++) {
                try {
                    daty = simpleDateFormat.parse(paper_dates.getJSONObject(i).getString("date"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(daty);
                    events.add(new EventDay(calendar, R.mipmap.calender_icon_selected, ContextCompat.getColor(this, R.color.colorAccent)));
                    calendars.add(calendar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        final AlertDialog alert = alertDialogBuilder.create();
        CalendarView  calendarView = (CalendarView)promptsView.findViewById(R.id.calendarView);
        calendarView.setEvents(events);
        calendarView.setHighlightedDays(calendars);
        // A tapped day is matched against the related papers by formatting it as yyyy-MM-dd and
        // comparing it with each paper's date string. The first match reopens this screen for that
        // paper.
        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                Calendar clickedDayCalendar = eventDay.getCalendar();
                alert.dismiss();
                int i;
                for(i = 0; i < listpaper.size(); i++)
                {
                    if(simpleDateFormat.format(clickedDayCalendar.getTime()).equals(listpaper.get(i).getDate())) {
                        Intent  intent = new Intent(PaperDetails.this, PaperDetails.class);
                        intent.putExtra("title",listpaper.get(i).getTitle());
                        intent.putExtra("paper_name",listpaper.get(i).getPaper_name());
                        intent.putExtra("paper",listpaper.get(i).getPaperUrl());
                        intent.putExtra("cover",listpaper.get(i).getCoverUrl());
                        intent.putExtra("paper_id",listpaper.get(i).getWeb_id());
                        intent.putExtra("date",listpaper.get(i).getDate());
                        intent.putExtra("description",listpaper.get(i).getDescription());
                        intent.putExtra("price",listpaper.get(i).getPrice());
                        intent.putExtra("id",listpaper.get(i).getOwner());
                        intent.putExtra("category",listpaper.get(i).getCategory());
                        intent.putExtra("currency",listpaper.get(i).getCurrency());
                        intent.putExtra("size",listpaper.get(i).getSize());
                        // This screen is finished before the new copy starts, so the back stack
                        // holds one details screen.
                        PaperDetails.this.finish();
                        startActivityForResult(intent, 777);
                        break;
                        }
                }
                // paper not in the loaded list, ask the server for it
                if(i == listpaper.size())
                    getPaper(simpleDateFormat.format(clickedDayCalendar.getTime()));

            }
        });
        // Changing calendar pages only logs; no dates are reloaded.
        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                Log.i("Previous","TRUE");
            }
        });
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                Log.i("Forward","TRUE");
            }
        });
        alertDialogBuilder.setCancelable(false);
        // set negative button: close
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.close),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.dismiss();
            }
        });
        // show alert
        alert.show();
    }
    /*
# Buy a paper, user need to already Logged in
 */
    public void buyAction(TextView button)
    {
        // No saved token means the user is not logged in, so the login screen opens instead of any
        // purchase or read.
        if(!mpPref.contains("token"))
            startActivity(new Intent(PaperDetails.this, Login.class));
        else
        {
            if(button.getText().equals(getString(R.string.read)))
            {
                Basic.setAnalyticsEvent(this, "Read");
                // The read branch expects a local row for this paper, holding the folder, PDF file
                // name, web id and title used below.
                Cursor transaction = db.getPaper(detailIntent.getStringExtra("paper_id"));
                transaction.moveToFirst();
                File path = this.getExternalFilesDir(null);
                // The downloaded PDF lives in the app's external files directory under
                // mpaper/<paper folder>/<pdf file>. pdf builds the same path.
                File file = new File(path, "/mpaper/"+detailIntent.getStringExtra("paper")+"/"+transaction.getString(transaction.getColumnIndex("pdf_file")));
                        if(!file.exists()) {
                            DownloadIntentService.startActionDownload(this, transaction.getString(transaction.getColumnIndex("web_id")), transaction.getString(transaction.getColumnIndex("paper")), transaction.getString(transaction.getColumnIndex("pdf_file")), transaction.getString(transaction.getColumnIndex("title")));
                        }
                        else if( file.length() == Integer.parseInt(detailIntent.getStringExtra("size"))  ) {
                            pdf(transaction.getString(transaction.getColumnIndex("paper")), detailIntent.getStringExtra("paper_name"), transaction.getString(transaction.getColumnIndex("pdf_file")));
                        }
                        else
                        {
                            //incomplete download
                            DownloadIntentService.startActionDownload(this, transaction.getString(transaction.getColumnIndex("web_id")), transaction.getString(transaction.getColumnIndex("paper")), transaction.getString(transaction.getColumnIndex("pdf_file")), transaction.getString(transaction.getColumnIndex("title")));
                        }
                // The cursor is closed on every read path once the download or open has been
                // started.
                transaction.close();

            }
            else {
                // Buying or downloading is handled by Delegation, which receives the button so it
                // can reflect the state. Analytics are logged after the hand-off.
                delegation.buyAction(button, detailIntent.getStringExtra("paper_id"), detailIntent.getStringExtra("paper"), detailIntent.getStringExtra("paper_name"));

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                Basic.setAnalyticsEvent(this, "Download");
            }
        }
    }
    public void pdf(String folder, String paperName, String downloadFile)
    {
        File path = this.getExternalFilesDir(null);
        File file = new File(path, "/mpaper/"+folder+"/"+downloadFile);
        // Opens the local PDF in the MuPDF viewer through a file URI, with the paper name passed
        // as "name".
        Uri uri = Uri.fromFile(file);
        Intent target = new Intent(this, DocumentActivity.class);
        target.setAction(Intent.ACTION_VIEW);
        target.setData(uri);
        target.putExtra("name", paperName);
        startActivity(target);

    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Download progress arrives as "downloading_broadcast". Registration is redone on each
        // resume because onPause unregisters.
        registerReceiver(mMessageReceiver, new IntentFilter("downloading_broadcast"));
        if(adapter != null)
            adapter.notifyDataSetChanged();

            // The label is recomputed on each resume, so a download that changed state while the
            // screen was hidden shows its current state.
            buy.setText(Basic.whatTodo(PaperDetails.this, detailIntent.getStringExtra("paper"), Integer.parseInt(detailIntent.getStringExtra("size"))));

        Basic.setAnalyticsScreenName(PaperDetails.this, "PaperDetails");

    }

    public void updateView(int position, DownloadPaperItem downloadPaperItem)
    {
        // findViewByPosition returns null for items off screen, and those items are left
        // untouched.
        View v = (mpPref.getString("layout","grid").equals("grid")? gridLayoutManager: linearLayoutManager).findViewByPosition(position);
        if (v != null) {
            ProgressBar downloadProgress = (ProgressBar) v.findViewById(R.id.download_progress);
            // The main button label is changed only inside this branch, that is, when the matching
            // related item is on screen. It shows "N%" while downloading and the read label at
            // 100.
            if(detailIntent.getStringExtra("paper_id").equals(downloadPaperItem.getPaper_id()))
                buy.setText(downloadPaperItem.getPercentage() == 100 ? getString(R.string.read) : downloadPaperItem.getPercentage()+"%");
            downloadProgress.setMax(100);
            downloadProgress.setProgress(downloadPaperItem.getPercentage());
            int progressVisibility = downloadProgress.getVisibility();
            downloadProgress.setVisibility(View.VISIBLE);
            // The bar is shown for every update and hidden again once the percentage reaches 100.
            if(downloadPaperItem.getPercentage() == 100)
            {
                downloadProgress.setVisibility(View.GONE);
            }
        }
    }
    //this method update view of an item that has been qued for download
    public void updateViewQuee(int position)
    {
         View v = (mpPref.getString("layout","grid").equals("grid")? gridLayoutManager: linearLayoutManager).findViewByPosition(position);
         // A queued paper that is this screen's paper changes the button label whether or not its
         // list item is visible.
         if(detailIntent.getStringExtra("paper_id").equals(listpaper.get(position).getWeb_id()))
             buy.setText(getString(R.string.download_in_progress));
        if (v != null) {
            ProgressBar downloadProgress = (ProgressBar) v.findViewById(R.id.download_progress);
            downloadProgress.setMax(100);
            // A queued item's bar is reset to 0 but its visibility is left as it was.
            downloadProgress.setProgress(0);
            int progressVisibility = downloadProgress.getVisibility();

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                // When the permission is granted, share runs. When it is denied and a rationale
                // should be shown, a dialog explains why and OK asks again. A denial without a
                // rationale does nothing.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED)// permission to write granted
                {
                    share();
                }else if (grantResults[0] == PackageManager.PERMISSION_DENIED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.share_permission_info))
                            .setTitle(getString(R.string.share_permission_title));
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //User refuse
                        }
                    });

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //User accept
                            ActivityCompat.requestPermissions(PaperDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                        }
                    }).show();

                }
                break;
        }
    }
    /*
# on result back to previous activity
 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 is the request code used when this screen reopens itself for another paper. On that
        // result this screen returns RESULT_OK with tab 2 to its own caller and closes.
        if (requestCode == 777) {
            Intent iii=new Intent();
            iii.putExtra("tab", 2);
            setResult(RESULT_OK, iii);
            finish();
        }
    }
    public void ViewCover(String buyString)
    {
        LayoutInflater li = LayoutInflater.from(this);
        final ArrayList<String> dates=new ArrayList<>();
        // Shows the cover in a dialog along with a copy of the current buy label.
        View promptsView = li.inflate(R.layout.show_cover, (ViewGroup) null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);
        TextView buttonView = (TextView) promptsView.findViewById(R.id.buy);
        buttonView.setText(buyString);
        final ImageView img = (ImageView) promptsView.findViewById(R.id.cover);
        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/" + detailIntent.getStringExtra("paper") + "/" + detailIntent.getStringExtra("cover"), img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {

            }
        });
        // Set before create, so back and outside touches do not close the dialog. Only its cancel
        // and buy controls do.
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alert = alertDialogBuilder.create();

        // show alert
        alert.show();
        // Click cancel to dismiss android custom dialog box
        ((TextView) promptsView.findViewById(R.id.cancel))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

        buttonView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                alert.dismiss();
                // The dialog's own label view is passed on. buyAction reads its text, which was
                // copied from the main button, so both buttons take the same path.
                buyAction((TextView) v);
            }
        });
    }
    /*
# Get particular paper from a calender
 */
    public void getPaper( String date)
    {
        // A non-cancelable spinner blocks the screen until the server replies. A null reply or one
        // without "paper" only dismisses it.
        final ProgressDialog progress= ProgressDialog.show(this, getString(R.string.please_wait),  getString(R.string.almost_done), false);
        progress.setCancelable(false);
        progress.show();
        ClientCallBack postCallback = new ClientCallBack() {
            @Override
            public void response(String response) {
                progress.dismiss();
                if(response != null)
                {
                    Log.i("Paper Response", response);

                    JSONObject jsonResponse;
                    try {
                        jsonResponse = new JSONObject(response);
                        if(jsonResponse.has("paper"))
                        {
                            JSONObject paperWeb = jsonResponse.getJSONObject("paper");
                            String paperName = paperWeb.getString("paper_name");
                            // The paper object must hold the same twelve keys as the
                            // related-papers entries; a missing key ends in the catch with no
                            // navigation.
                            PaperModel paperM = new PaperModel(paperWeb.getString("title"), paperWeb.getString("size"), paperWeb.getString("cover"), paperWeb.getString("paper"), paperWeb.getString("paper_id"), paperWeb.getString("user_id"), paperWeb.getString("category"), paperWeb.getString("description"), paperWeb.getString("price"), paperWeb.getString("date"), paperName, paperWeb.getString("currency"));
                            Intent  intent = new Intent(PaperDetails.this, PaperDetails.class);
                            intent.putExtra("title",paperM.getTitle());
                            intent.putExtra("paper_name",paperM.getPaper_name());
                            intent.putExtra("paper",paperM.getPaperUrl());
                            intent.putExtra("cover",paperM.getCoverUrl());
                            intent.putExtra("paper_id",paperM.getWeb_id());
                            intent.putExtra("date",paperM.getDate());
                            intent.putExtra("description",paperM.getDescription());
                            intent.putExtra("price",paperM.getPrice());
                            intent.putExtra("id",paperM.getOwner());
                            intent.putExtra("category",paperM.getCategory());
                            intent.putExtra("currency",paperM.getCurrency());
                            intent.putExtra("size",paperM.getSize());
                            // This finishes and relaunches the screen for the fetched paper, the
                            // same way a calendar match does.
                            PaperDetails.this.finish();
                            startActivityForResult(intent, 777);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        try {

            JSONObject userReq = new JSONObject();
            // The request asks for the owner's paper on the given yyyy-MM-dd date.
            userReq.put("user_id", detailIntent.getStringExtra("id"));
            userReq.put("date", date);
            basic.post(this, userReq, "https://papers.example/app-api/v1/papers/paper_date", postCallback);
        } catch (JSONException e) {
        }
    }
}
