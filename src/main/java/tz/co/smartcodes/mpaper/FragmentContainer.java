/*
 * Runs the app's main screen: one fragment container is switched between home, reading, wallet and
 * bundle pages by a bottom bar, a five-tab strip and "go_to_tab" broadcasts, and every switch goes
 * through setFragment, which records the page index in current. A sliding-up panel opens profile,
 * settings, help, call, chat, tour and notification screens, and the back key first collapses that
 * panel, then returns home, then asks to exit. On each resume it re-registers its receivers,
 * restarts itself if the stored language changed, and, when a token is saved, fetches unread
 * counts and subscription details. A Play services client reads the last location on start.
 */
package tz.co.smartcodes.mpaper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.activities.account.activities.Profile;
import tz.co.smartcodes.mpaper.activities.notifications.activities.Notifications;
import tz.co.smartcodes.mpaper.adaptar.GeneralAdaptar;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.payments.Wallet;

/**
 * Implements the click listener for the panel entries and the Play services callbacks, so this
 * activity itself is passed as the listener in onCreate and buildGoogleApiClient.
 */
public class FragmentContainer extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared preferences named "mpaper", read for login state (token, login_id), language, display
     * names and the one-time alarm flag.
     */
    SharedPreferences mpPref;
    LanguageChanger changerL;
    Toolbar toolbar;
    TextView view_profile_tv,settings_tv,view_help_tv,chat_tv,call_tv,view_tour_tv,notification_tv;
    SlidingUpPanelLayout slidingUpPanelLayout;
    ActionBar actionBar;
    private RenderScript rs;
    TabLayout tabLayout;
    /**
     * Index of the page last passed to setFragment; onKeyDown treats 0 as home, and the wallet
     * page is stored as 2 even when it is reached from tab 4.
     */
    int current;
    TextView subscription_name_tv,subscription_date_tv,corporate_name_tv;
    LinearLayout corporate_layout;
    DBHelper mydb;
    Basic basic;
    BottomNavigationView navigation;
    /**
     * Built only when Play services is available, so it stays null otherwise, and onStart and the
     * permission handler check for null before connecting.
     */
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Request code for the fine-location prompt, matched in onRequestPermissionsResult; the
     * call-permission prompt uses 200 instead.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Active icons by tab position; tabIcons, tabIcons_inactive and menus are parallel arrays read
     * with the same index, so all three must keep the same length and order as the tabs.
     */
    private int[] tabIcons = {
            R.mipmap.home_icon,
            R.mipmap.download_icon,
            R.mipmap.ic_launcher,
            R.mipmap.categories_icon,
            R.mipmap.myaccount_icon
    };

    /**
     * Inactive icons by tab position; position 2 uses the same launcher icon as the active array,
     * so the centre tab never changes its image.
     */
    private int[] tabIcons_inactive = {
            R.mipmap.home_icon_inactive,
            R.mipmap.download_icon_inactive,
            R.mipmap.ic_launcher,
            R.mipmap.categories_icon_inactive,
            R.mipmap.myaccount_icon_inactive
    };
    /**
     * Tab titles by position; the centre tab gets the empty string resource, so only its icon and
     * badge show.
     */
    private int[] menus = {
            R.string.home,
            R.string.mydownloads,
            R.string.empty,
            R.string.bundle,
            R.string.myaccount
    };
    /**
     * Language stored in preferences when onCreate ran, compared again in onResume to decide
     * whether the activity must be restarted.
     */
    private String current_language;

    /**
     * Maps bottom-bar items to pages; the extras item opens the sliding panel instead of replacing
     * the fragment, and returning true marks the item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // When isExtras is set, the panel is expanded before any page change, so a page item
            // both opens the panel and swaps the fragment.
            if(isExtras){
                extras();
            }
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    setFragment(new Home(),0);
                    return true;
                case R.id.navigation_mydownloads:
                    setFragment(new MyRead(),1);
                    return true;
                case R.id.navigation_mywalllet:
                    // The wallet is recorded as index 2, so the back key later treats it as a
                    // non-home page and returns to Home.
                    setFragment(new Wallet(),2);
                    return true;
                case R.id.navigation_bundle:
                    setFragment(new Bundle(),3);
                    return true;
                case R.id.navigation_extras:
                    extras();
                    return true;
            }
            // Any other item id is not consumed, so the bar does not mark it as selected.
            return false;
        }

    };
    /**
     * Lets other screens switch pages by broadcasting "go_to_tab" with an int extra "tab"; it is
     * registered only between onResume and onPause, so broadcasts sent while this screen is paused
     * are not seen here.
     */
    private BroadcastReceiver goToTab = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0 and opens Home; values outside 0 to 4 match no case
            // and change nothing.
            int tab = intent.getIntExtra("tab",0);
            switch (tab){
                case 0:
                    setFragment(new Home(),tab);
                    // Selecting the bar item also notifies the item-selected listener, which
                    // replaces the fragment again with a fresh instance of the same page.
                    navigation.setSelectedItemId(R.id.navigation_home);
                    replaceTabIcons(0);
                    break;
                case 1:
                    setFragment(new MyRead(),tab);
                    navigation.setSelectedItemId(R.id.navigation_mydownloads);
                    replaceTabIcons(1);
                    break;
                case 2:
                    setFragment(new Wallet(),tab);
                    navigation.setSelectedItemId(R.id.navigation_mywalllet);
                    replaceTabIcons(2);
                    break;
                case 3:
                    setFragment(new Bundle(),tab);
                    navigation.setSelectedItemId(R.id.navigation_bundle);
                    replaceTabIcons(3);
                break;
                case 4:
                    // Tab 4 only opens the panel and highlights tab 4, without a fragment change
                    // or a bar selection.
                    extras();
                    replaceTabIcons(4);
                    break;
            }

        }
    };
    /**
     * Registered and unregistered together with goToTab for the "go_bundle" action; its body takes
     * no action on receipt.
     */
    private BroadcastReceiver goBundleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, and every view looked up here is
        // assumed to exist in it.
        setContentView(R.layout.activity_fragment_container);
        mydb = new DBHelper(this);
        changerL = new LanguageChanger();
        basic = new Basic();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        view_profile_tv = (TextView) findViewById(R.id.view_profile);

        settings_tv = (TextView) findViewById(R.id.view_settings);
        view_help_tv = (TextView) findViewById(R.id.view_help);
        call_tv = (TextView) findViewById(R.id.call);
        notification_tv = (TextView) findViewById(R.id.notifications);
        view_tour_tv = (TextView) findViewById(R.id.view_tour);
        chat_tv = (TextView) findViewById(R.id.chat);
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);



        // The toolbar becomes the action bar, so menu and title calls on the activity act on it.
        setSupportActionBar(toolbar);




        // All seven panel entries share this activity's onClick, which tells them apart by view
        // id.
        view_profile_tv.setOnClickListener(this);
        settings_tv.setOnClickListener(this);
        view_help_tv.setOnClickListener(this);
        call_tv.setOnClickListener(this);
        view_tour_tv.setOnClickListener(this);
        chat_tv.setOnClickListener(this);
        notification_tv.setOnClickListener(this);

        // Private-mode preferences file; the same file is what Basic.preferences is read from
        // later for the token and country in the network calls.
        mpPref = getSharedPreferences("mpaper",MODE_PRIVATE);

        // The "check" flag is written by startAlert itself, so the newspaper-check alarm is
        // scheduled on the first launch only, until the preferences are cleared.
        if (!mpPref.contains("check"))
            startAlert();

        // Language, reference and name are applied only when stored; an absent key leaves the
        // layout defaults in place.
        if(mpPref.contains("language"))changerL.changelanguage(mpPref.getString("language",""),getBaseContext());
        if(mpPref.contains("mpaper_id"))((TextView)findViewById(R.id.reference)).setText(mpPref.getString("mpaper_id",""));
        if(mpPref.contains("names"))((TextView)findViewById(R.id.name)).setText(mpPref.getString("names",""));

        // Read with an empty default, so a user without a stored language compares equal in
        // onResume until one is saved.
        current_language = mpPref.getString("language","");
        // Subscribes the device to the two messaging topics on every creation; repeating a
        // subscription is harmless.
        FirebaseMessaging.getInstance().subscribeToTopic("mpaper");
        FirebaseMessaging.getInstance().subscribeToTopic("mpaper_news");

        // The profile-update dialog appears on each creation while "login_id" is stored.
        if(mpPref.contains("login_id"))showUpdate();

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        tabLayout =(TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.white));
        // A zero-height indicator hides the built-in underline; the custom tab views draw their
        // own indicator in setupTabIcons and replaceTabIcons.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Tabs must be added before any replaceTabIcons call, since that method reads each tab's
        // custom view by index.
        setupTabIcons();

        // Picks the first page from the "page" extra, where 3 means Bundle and anything else Home.
        if(getIntent().getIntExtra("page",0)==3){
            setFragment(new Bundle(),3);
        }else{
            setFragment(new Home(),0);
        }

        // A second pass over the same extra: with no extra, Home is set again; with 3, Bundle is
        // set again and tab 3 highlighted; with 4, the Home page from the step above is replaced
        // by Wallet (index 2) and tab 4 highlighted.
        if(getIntent().hasExtra("page")){
            if(getIntent().getExtras().getInt("page",0)==3){
                setFragment(new Bundle(),3);
                replaceTabIcons(3);
            }
            else if(getIntent().getExtras().getInt("page",0)==4){
                setFragment(new Wallet(),2);
                replaceTabIcons(4);
            }
        }else{
            setFragment(new Home(),0);
        }
        // Added after the initial page is set, so the initial setup itself does not trigger this
        // listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to pages differently from the bar: 0 Home, 1 MyRead, 2 opens
                // the panel, 3 Bundle, 4 Wallet stored as index 2.
                if(tabLayout.getSelectedTabPosition()==0){
                    setFragment(new Home(),0);
                    replaceTabIcons(0);
                }else if(tabLayout.getSelectedTabPosition()==1){
                    setFragment(new MyRead(),1);
                    replaceTabIcons(1);
                }
                else if(tabLayout.getSelectedTabPosition()==2){
                    // Tab 2 is left without re-highlighting, so the previous tab keeps its active
                    // look while the panel opens.
                    extras();
                }
                else if(tabLayout.getSelectedTabPosition()==3){
                    setFragment(new Bundle(),3);
                    replaceTabIcons(3);
                }
                else if(tabLayout.getSelectedTabPosition()==4){
                    setFragment(new Wallet(),2);
                    replaceTabIcons(4);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection only matters for the centre tab, letting the panel be reopened
                // without choosing another tab first.
                if(tabLayout.getSelectedTabPosition()==2){
                    extras();
                }

            }
        });
        // The location client is only built when Play services reports success, and onStart
        // connects it on every start.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
        }
    }

    /**
     * Returns true only for a SUCCESS result; any other status, such as missing or outdated
     * services, yields false.
     */
    private boolean checkGooglePlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {return false;} else { return true; }
    }

    /**
     * Registers this activity for connect and failure callbacks and requests only the location
     * API; building does not connect, which happens in onStart or after a location grant.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Inflates one badge-capable tab view per entry in tabIcons, giving tab 0 the primary colour,
     * active icon and coloured title, and every other tab the white indicator, inactive icon and
     * black title.
     */
    private void setupTabIcons() {
        for(int i=0;i< tabIcons.length;i++){
            // Inflated with a null parent because the tab layout attaches the view itself when the
            // tab is added.
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_badge,null);

            TextView title = (TextView) tabView.findViewById(R.id.title);
            View indicator = (View) tabView.findViewById(R.id.indicator);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.icon);

            title.setText(getString(menus[i]));

            // The tab is added before its colours are set; the view is held by reference, so the
            // later changes still show.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));

            if(i==0){
                indicator.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
                imageView.setImageResource(tabIcons[i]);
                title.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
            }else{
                indicator.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                imageView.setImageResource(tabIcons_inactive[i]);
                title.setTextColor(ContextCompat.getColor(this,R.color.black));
            }

        }
    }
    /**
     * Repaints all tabs so only the given position looks active; for example position 3 gives tab
     * 3 the primary indicator and active icon while tabs 0, 1, 2 and 4 get the inactive look.
     */
    private void replaceTabIcons(int position) {
        for(int i=0;i< tabIcons.length;i++){
            // Relies on setupTabIcons having added one tab per icon; a missing tab would return
            // null here.
            View tabView = tabLayout.getTabAt(i).getCustomView();

            TextView title = (TextView) tabView.findViewById(R.id.title);
            View indicator = (View) tabView.findViewById(R.id.indicator);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.icon);
            // Titles are reset on each call, so they reflect the strings of the current locale.
            title.setText(getString(menus[i]));

            if(i==position){
                indicator.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
                imageView.setImageResource(tabIcons[i]);
                title.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
            }else{
                indicator.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                imageView.setImageResource(tabIcons_inactive[i]);
                title.setTextColor(ContextCompat.getColor(this,R.color.black));
            }

        }
    }




    /**
     * Dispatches on the panel entry's view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.call:
                // Both analytics calls are recorded before dialling, whether or not the call
                // permission is granted.
                Basic.setAnalyticsEvent(this,"CallUs");
                Basic.setFirebaseEvent(this,"call-us","CallUs","text");
                makeCall();
                break;

            case R.id.chat:
                // Without a token the user gets a mail composer chooser for support; with a token
                // the in-app chat opens and the chat events are logged.
                if(!mpPref.contains("token")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@newsapp.example", null));
                    intent.putExtra(Intent.EXTRA_EMAIL, "support@newsapp.example");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "M-Paper Android Queries");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, "Send Email"));
                }else{
                    Basic.setAnalyticsEvent(this,"Chat");
                    Basic.setFirebaseEvent(this,"chat","Chat","text");
                    startActivity(new Intent(this,Chat.class));
                }

                break;

            case R.id.notifications:
                startActivity(new Intent(this,Notifications.class));
                break;

            case R.id.view_help:
                Basic.setAnalyticsEvent(this,"Help");
                startActivity(new Intent(this,Help.class));
                break;

            case R.id.view_profile:
                // Without a token this entry does nothing.
                if(mpPref.contains("token"))startActivity(new Intent(this,Profile.class));
                break;

            case R.id.view_settings:
                startActivity(new Intent(this,Setting.class));
                break;


            case R.id.view_tour:

                startActivity(new Intent(this,Tour.class));

                break;

        }
    }
    /**
     * Places the support call directly when CALL_PHONE is granted; otherwise it asks for the
     * permission with code 200 and returns, and onRequestPermissionsResult calls this method again
     * on a grant.
     */
    private void makeCall(){
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:+255000000000"));
        int hasCallPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The super call lets attached fragments see the result as well before this activity
        // handles its own codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is checked again before connecting, since the grant may have been
                    // for a different permission in the same result.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The client exists only if Play services was available in onCreate.
                        if (mGoogleApiClient != null) {
                            mGoogleApiClient.connect();
                        }
                    }

                }
                // Returns so the location case never runs the call-permission branch below.
                return;

            case 200:
                // On denial or an empty result nothing happens and the call is dropped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first for every key, so its result is kept for keys this method does
        // not handle.
        boolean handled = super.onKeyDown(keyCode, event);

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Order of the back key: an expanded panel is collapsed; otherwise a non-home page
                // goes to Home; otherwise a logged-in user gets the exit dialog, and a guest's
                // back press is swallowed.
                if(slidingUpPanelLayout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED){
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }else{
                    if(current!=0){
                        setFragment(new Home(),0);
                        Log.i("Set Home","TRUE");
                    }else{
                        if(mpPref.contains("token")){
                            exitApp();
                        }else{
                            return true;
                        }
                    }

                }

                // false is returned after the back key is handled, and the result of
                // super.onKeyDown for every other key.
                // super.onKeyDown has already run for all keys before this point.
                return false;

        }
        return handled;
    }


    /**
     * Schedules a single wake-up broadcast to CheckNewspaper after the delay computed for the
     * given time, then sets the "check" flag so onCreate does not schedule it again.
     */
    public void startAlert() {
        CalculateDate calcDate = new CalculateDate();
        // The delay comes back as a string and is parsed as an int; a non-numeric result throws
        // NumberFormatException before anything is scheduled.
        int interval = Integer.parseInt(calcDate.caldate("07:00:00",this));
        Intent intent = new Intent(this, CheckNewspaper.class);
        // A fixed request code and intent mean a later call replaces the same pending broadcast
        // rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),234324243, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The int is added to the current wall-clock milliseconds, so it is treated as a
        // millisecond offset from now.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
        SharedPreferences.Editor editor = mpPref.edit();
        // Written with apply, so the flag is saved in the background without blocking the UI
        // thread.
        editor.putString("check","true");
        editor.apply();
    }

    /**
     * Shows a non-cancellable prompt using the shared sign-in layout; yes opens Login with action
     * "login" and leaves the dialog open, and no closes it.
     */
    public void showLogin(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.pop_sign_in,null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);

        final TextView yes = dialogLayout.findViewById(R.id.yes);
        final TextView no = dialogLayout.findViewById(R.id.no);

        TextView titletv = dialogLayout.findViewById(R.id.title);
        TextView infotv = dialogLayout.findViewById(R.id.info);

        infotv.setText(getResources().getString(R.string.you_must_login_profile));
        titletv.setText(getResources().getString(R.string.logintitle));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentContainer.this,Login.class);
                intent.putExtra("action","login");
                startActivity(intent);
            }
        });
        // Set on the builder before create, so back presses and outside taps do not close the
        // dialog.
        dialog.setCancelable(false);
        final AlertDialog dialog1 = dialog.create();
        dialog1.show();
        // The no handler is attached after show, which works because it only needs the created
        // dialog reference.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

    }

    /**
     * Asks the user to confirm exiting; yes dismisses the dialog and then finishes the activity,
     * no only dismisses.
     */
    public void exitApp(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.pop_sign_in,null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);

        final TextView yes = dialogLayout.findViewById(R.id.yes);
        final TextView no = dialogLayout.findViewById(R.id.no);

        TextView titletv = dialogLayout.findViewById(R.id.title);
        TextView infotv = dialogLayout.findViewById(R.id.info);

        titletv.setText(getString(R.string.exit));
        infotv.setText(getString(R.string.exit_info));

        // The dialog is created here, before the yes handler, because that handler must dismiss
        // this same instance before finishing.
        final AlertDialog dialog1 = dialog.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog1.show();
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

    }
    /**
     * Confirms logout; on yes the account keys are removed, Login is opened with action "login"
     * and this activity finishes, so back does not return here.
     */
    public void logOut(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.pop_sign_in,null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);

        final TextView yes = dialogLayout.findViewById(R.id.yes);
        final TextView no = dialogLayout.findViewById(R.id.no);

        TextView titletv = dialogLayout.findViewById(R.id.title);
        TextView infotv = dialogLayout.findViewById(R.id.info);

        titletv.setText(getString(R.string.logout_t));
        infotv.setText(getString(R.string.logout_info));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only these seven keys are removed; others such as login_id, language, country
                // and check stay stored.
                SharedPreferences.Editor editor = mpPref.edit();
                editor.remove("username");
                editor.remove("phone");
                editor.remove("email");
                editor.remove("names");
                editor.remove("mpaper_id");
                editor.remove("balance");
                editor.remove("token");
                editor.apply();
                Intent intent = new Intent(FragmentContainer.this,Login.class);
                intent.putExtra("action","login");
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelable(false);
        final AlertDialog dialog1 = dialog.create();
        dialog1.show();
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

    }

    /**
     * Shows a non-cancellable dialog that asks for age and gender from string-array resources and
     * passes the chosen values and the dialog to UpDateUserInfo.
     */
    public void showUpdate(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.pop_update,null);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);
        final Spinner gender_tv = dialogLayout.findViewById(R.id.gender);
        final Spinner age_tv = dialogLayout.findViewById(R.id.age);

        // The lists are copied from the arrays in the same order the adapters show, so a spinner
        // position indexes the matching text.
        final ArrayList genderlist = new ArrayList();
        final ArrayList agelist = new ArrayList();

        final String[] ageList = getResources().getStringArray(R.array.age);
        final String[] gendersList = getResources().getStringArray(R.array.gender);

        for (String anAgeList : ageList) {
            agelist.add(anAgeList);
        }
        for (String aGendersList : gendersList) {
            genderlist.add(aGendersList);
        }
        GeneralAdaptar genderAdaptar = new GeneralAdaptar(this,genderlist,R.layout.drop_down_layout);
        gender_tv.setAdapter(genderAdaptar);

        GeneralAdaptar ageAdaptar = new GeneralAdaptar(this,agelist,R.layout.drop_down_layout);

        age_tv.setAdapter(ageAdaptar);

        final TextView update = dialogLayout.findViewById(R.id.update);

        dialog.setCancelable(false);
        final AlertDialog dialog1 = dialog.create();
        dialog1.show();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the value at each spinner's selected position, for example position 2 of
                // the age spinner gives the third entry of the age array.
                String age = (String) agelist.get(age_tv.getSelectedItemPosition());
                String gender = (String) genderlist.get(gender_tv.getSelectedItemPosition());
                UpDateUserInfo dateUserInfo = new UpDateUserInfo(FragmentContainer.this);
                dateUserInfo.updateNow(age,gender,dialog1);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered on every resume and removed in onPause, so each registration is
        // paired with one unregistration.
        registerReceiver(this.goToTab,new IntentFilter("go_to_tab"));
        registerReceiver(this.goBundleReceiver,new IntentFilter("go_bundle"));
        // A language changed elsewhere (for example in settings) differs from the value saved in
        // onCreate, so the activity finishes and starts again with the same intent to reload
        // resources in the new language.
        if(!current_language.equals(mpPref.getString("language",""))){
            finish();
            startActivity(getIntent());
        }

        // Unread counts and subscription details are refreshed on every resume, but only when a
        // token is stored.
        if(Basic.preferences(this).contains("token")){
            getUnReadNotifications();
            getMySubscription();

        }
    }

    @Override
    protected void onPause() {
        // Must mirror onResume; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(this.goToTab);
        unregisterReceiver(this.goBundleReceiver);
        super.onPause();

    }
    /**
     * Read only by the bar listener, which opens the panel before the page change when this is
     * true.
     */
    private boolean isExtras = false;
    /**
     * Makes the panel background and its top area transparent, then expands the panel only from
     * the hidden or collapsed state; an already expanded or anchored panel is left as it is.
     */
    private void extras(){
        slidingUpPanelLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        // Child index 1 of the sliding layout is taken as the drag view, which must contain the
        // view with id top.
        View dragView = slidingUpPanelLayout.getChildAt(1);
        dragView.findViewById(R.id.top).setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));

        if(slidingUpPanelLayout.getPanelState()== SlidingUpPanelLayout.PanelState.HIDDEN||slidingUpPanelLayout.getPanelState()== SlidingUpPanelLayout.PanelState.COLLAPSED){
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    }



    /**
     * Records the page index before replacing the container's fragment; the commit is queued
     * rather than run at once, and committing after the state is saved throws
     * IllegalStateException.
     */
    protected void setFragment(Fragment fragment,int i){
        current = i;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 777 with RESULT_OK switches to the wallet and selects its bar item; any
        // other code or result is ignored here.
        if(requestCode==777){

            if(resultCode==RESULT_OK){
                setFragment(new Wallet(),2);
                navigation.setSelectedItemId(R.id.navigation_mywalllet);
            }

        }

    }

    /**
     * Posts the saved token to the notification-count endpoint and, on a "success" message, shows
     * or hides the badge on the centre tab, swaps the chat icon and sets the launcher icon count.
     */
    private void getUnReadNotifications(){

        ClientCallBack notifcationCallBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                // A null response is ignored, and malformed JSON or a missing field is caught and
                // printed, leaving the badge unchanged.
                if(response!=null){
                    Log.i("Notification Response",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("message").equals("success")){
                            int notifications = jsonObject.getInt("unread_messages");
                            // The badge lives on the centre tab, position 2, which setupTabIcons
                            // must already have created.
                            View tabView = tabLayout.getTabAt(2).getCustomView();
                            // For example 3 unread gives a visible badge reading "3", the active
                            // chat icon and a launcher count of 3, while 0 hides the badge,
                            // restores the plain chat icon and clears the launcher count.
                            if(notifications>0){
                                if(tabView.findViewById(R.id.badge_body).getVisibility()==View.GONE){
                                    tabView.findViewById(R.id.badge_body).setVisibility(View.VISIBLE);
                                }
                                ((TextView)tabView.findViewById(R.id.badge)).setText(String.valueOf(notifications));
                                chat_tv.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.let_chat_active_72,0,0);
                                ShortcutBadger.applyCount(FragmentContainer.this, notifications);
                            }else{
                                chat_tv.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.let_chat_72,0,0);
                                if(tabView.findViewById(R.id.badge_body).getVisibility()==View.VISIBLE){
                                    tabView.findViewById(R.id.badge_body).setVisibility(View.GONE);
                                }
                                ShortcutBadger.applyCount(FragmentContainer.this, 0);
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
        // Building the request body can only fail in put; if it does, no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",Basic.preferences(this).getString("token",""));
            basic.post(this,jsonObject,"https://api.newsapp.example/app-api/v1/users/notifications_counts",notifcationCallBack);
        } catch (JSONException e) {

        }
    }


    /**
     * Looks up the panel's subscription and corporate views, then posts the token and country and
     * fills them from the response.
     */
    private void getMySubscription(){
        subscription_name_tv = (TextView) findViewById(R.id.subscription_name);
        subscription_date_tv = (TextView) findViewById(R.id.subscription_date);
        corporate_name_tv = (TextView) findViewById(R.id.corporate_name);
        corporate_layout = (LinearLayout) findViewById(R.id.corporate_layout);

        ClientCallBack notifcationCallBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                if(response!=null){
                    Log.i("Notification Response",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.getString("message").equals("success")){
                            if(jsonObject.has("subscription")){
                                JSONObject subscription = jsonObject.getJSONObject("subscription");
                                // The title field is chosen by language, so with no stored
                                // language the key is "title_en".
                                String sub = subscription.getString("title_"+mpPref.getString("language","en"));
                                String expire = subscription.getString("expire_date");
                                subscription_name_tv.setText(sub);
                                // The expiry string is formatted by DateTime.dateToMe before
                                // display.
                                subscription_date_tv.setText(DateTime.dateToMe(expire));

                            }else{
                                // Without a subscription object both fields read "None".
                                subscription_name_tv.setText("None");
                                subscription_date_tv.setText("None");
                            }

                            // The corporate row is shown only when the response has a corporate
                            // object, and hidden otherwise.
                            if(jsonObject.has("corporate")){
                                corporate_layout.setVisibility(View.VISIBLE);
                                JSONObject corporate = jsonObject.getJSONObject("corporate");
                                corporate_name_tv.setText(corporate.getString("name"));
                            }else{
                                corporate_layout.setVisibility(View.GONE);
                            }



                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",Basic.preferences(this).getString("token",""));
            jsonObject.put("country",Basic.preferences(this).getString("country",""));

            basic.post(this,jsonObject,"https://api.newsapp.example/app-api/v1/bundles/get_my_subscription",notifcationCallBack);
        } catch (JSONException e) {

        }

    }


    @Override
    public void onConnected(android.os.Bundle bundle) {
            // Without fine or coarse location permission the callback returns and no location is
            // read or sent.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        // The last known fix can be null, for example when no fix has been recorded yet, in which
        // case nothing is sent.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {

            Log.i("Location","Latitude:" + mLastLocation.getLatitude() +", Longitude:"+mLastLocation.getLongitude());
            // Latitude and longitude are sent as their decimal string forms.
            Basic.sendLocation(this,String.valueOf(mLastLocation.getLatitude()),String.valueOf(mLastLocation.getLongitude()));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    @Override
    protected void onStart() {
        // Connects on each start; onConnected then runs asynchronously once the client is ready.
        super.onStart();
        if(mGoogleApiClient!=null){
            mGoogleApiClient.connect();
        }
    }


    /**
     * Asks for fine location with code 99; when the system says a rationale should be shown, an
     * explanatory dialog is shown first and the request is made from its OK button, otherwise the
     * request is made at once.
     */
    private void requestLocation(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_location_permission)
                    .setMessage(R.string.text_location_permission)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(FragmentContainer.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    })
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }
}
