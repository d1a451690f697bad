/*
 * Home screen fragment. It sets its toolbar as the activity's action bar, asks once for consent to
 * collect contact details, and registers token and attribution callbacks. It also fills a two-tab
 * pager (newspaper, magazine). Preferences are split: the consent bit lives in default shared
 * preferences, while layout, country and login token live in the "mpaper" file held in mpPref.
 * mpPref is assigned in onViewCreated, after onCreateView, so the callbacks and menu handlers that
 * read it depend on that order. Menu actions switch between grid and list layout, change country
 * by restarting the activity, or open a filter that starts a search screen.
 */
package tz.co.smartcodes.mpaper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallations;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.interfaces.FilterCallBack;
import tz.co.smartcodes.mpaper.support.SupportCountries;

public class Home extends Fragment{


    private TabLayout tabLayout;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private TextView date_tv;
    String papercategory = null;
    Spinner publisher_papers_tv;
    String publication = null;
    Spinner publications_tv;
    CustomViewPagerHome viewPager;
    Spinner categories_tv;
    EditText keyword;
    String keys;
    String publication_id;
    /**
     * Consent bit from default preferences; it becomes true only when ACCEPT is pressed.
     */
    Boolean flag;
    Basic basic;
    /**
     * Menu stored by onCreateOptionsMenu so item handlers and the country dialog can toggle items;
     * it is null until the menu is created.
     */
    Menu menu;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.home, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Default preferences, distinct from the "mpaper" file used elsewhere; here only the
        // consent flag is read and written.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = mPrefs.edit();
        flag = mPrefs.getBoolean("flag",false);

        // The dialog appears on each creation of the view until true is stored, and
        // setCancelable(false) blocks dismissal by back press or outside touch.
        if (!flag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setCancelable(false);
            builder.setMessage("M-Paper collects your personal phone number or email address information to enable account creation and linking your purchases to your account when your app is closed or in use.\n");
            // DENY is wired to the positive button slot and ACCEPT to the negative one.
            builder.setPositiveButton("DENY", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    System.exit(0);
                    editor.putBoolean("flag",false);
                    editor.commit();
                }
            }).setNegativeButton("ACCEPT ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    editor.putBoolean("flag",true);
                    editor.commit();
                }
            });
            AlertDialog ad = builder.create();
            ad.show();
        }
        basic = new Basic();
        // The listener is scoped to the activity. The token is sent to the server only when a
        // login token is already saved in mpPref.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                if (mpPref.contains("token")){
                    sendfirebaseToken(newToken);
                }

            }
        });

        // The installation ID is only logged; isSuccessful separates the two outcomes.
        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            String token=task.getResult();
                            Log.d("Installations", "Installation ID: " + token);
                        } else {
                            Log.e("Installations", "Unable to get Installation ID");
                        }
                    }
                });
        // Attribution listener. It logs each conversion attribute, and a non-organic first launch
        // carrying the fruit_name key is treated as a deferred deep link: its values go as strings
        // to onAppOpenAttribution.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener(){
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_6.0.0", "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // requireNonNull throws NullPointerException when af_status is absent; on the
                // non-organic branch the same holds for is_first_launch.
                String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                if (status.equals("Non-organic")) {
                    if (Objects.requireNonNull(conversionData.get("is_first_launch")).toString().equals("true")) {
                        Log.d("AppsFlyer_6.0.0", "Conversion: First Launch");
                        if (conversionData.containsKey("fruit_name")) {
                            Log.d("AppsFlyer_6.0.0", "Conversion: This is deferred deep linking.");
                            // String.valueOf turns each value into text, and a null value becomes
                            // "null", so the map fits onAppOpenAttribution's Map<String, String>
                            // parameter.
                            Map<String, String> conversionDataFormatted = new HashMap<>();
                            for (Map.Entry<String, Object> e : conversionData.entrySet()) {
                                conversionDataFormatted.put(e.getKey(), String.valueOf(e.getValue()));
                            }
                            // Handle the conversion data as a deep link.
                            onAppOpenAttribution(conversionDataFormatted);
                        }
                    } else {
                        Log.d("AppsFlyer_6.0.0", "Conversion: Not First Launch");
                    }
                } else {
                    Log.d("AppsFlyer_6.0.0", "Conversion: This is an organic install.");
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AppsFlyer_6.0.0", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // When the method is called from the conversion path above, the map always holds
                // is_first_launch, so a map without it comes from a plain app open.
                if (!conversionData.containsKey("is_first_launch")) {
                    Log.d("AppsFlyer_6.0.0", "onAppOpenAttribution: This is NOT deferred deep linking");
                }
                for (String attrName : conversionData.keySet()) {
                    final String msg = attrName + " = " + conversionData.get(attrName);
                    Log.d("AppsFlyer_6.0.0", "Deeplink attribute: " + msg);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_6.0.0", "error onAttributionFailure : " + errorMessage);
            }
        };
        // Registering with getContext ties the listener to this fragment's host; the callbacks
        // above fire later, on the library's schedule.
        AppsFlyerLib.getInstance().registerConversionListener(getContext(), conversionListener);

        // This second instance-ID request only logs whether it succeeded.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure, the exception is logged with the warning and nothing else
                        // happens.
                        if (!task.isSuccessful()) {
                            Log.w("TOKEN", "getInstanceId failed", task.getException());
                            return;
                        }

                        task.getResult();
                        Log.i("TOKEN", "Instance ID token received");
                    }
                });

        return v;
    }

    /**
     * Posts a JSON body holding device_token and the saved login token (an empty string if none is
     * saved) through Basic.post; the callback reacts only to a non-null reply.
     */
    private void sendfirebaseToken(String newToken) {
        Basic basic = new Basic();
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {

                if (result != null) {
                    String response = result;
                    try {
                        // A reply that isn't JSON, or that lacks "message", ends in a printed
                        // stack trace and nothing more.
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

        };
        try {
            JSONObject object = new JSONObject();
            object.put("device_token", newToken);
            object.put("token", mpPref.getString("token", ""));
            basic.post(getContext(), object, "https://api.example/app-api/v1/users/device_token", callBack);


        } catch (JSONException e) {
        }
    }

    /**
     * Pager, tabs and mpPref are bound here before setLayout, which needs the pager and the tab
     * layout.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (CustomViewPagerHome) view.findViewById(R.id.viewpager);
        // mpPref is first assigned here, so any code that reads it must run after this point.
        mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);


        setLayout();
    }

    /**
     * A new adapter is built on each call, so onOptionsItemSelected can call this again to rebuild
     * the tabs after the layout preference changes. The tab count follows the titles array, here
     * 2.
     */
    private void setLayout() {
        CharSequence Titles[] = {getResources().getString(R.string.newspaper), getResources().getString(R.string.magazine)};

        int Numboftabs = Titles.length;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), getChildFragmentManager(), Titles, Numboftabs, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        // Tabs take their labels and selection from the pager's adapter, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setMotionEventSplittingEnabled(true);
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.white_deem), ContextCompat.getColor(getActivity(), R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.yellow));

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        sharedPreferences = Basic.preferences(getContext());
    }

    SharedPreferences mpPref;

    /**
     * The grid and list items work as a toggle: choosing one saves the layout, rebuilds the pager,
     * hides the chosen item and shows the other. The menu field must already be set by
     * onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences.Editor editor = mpPref.edit();
        MenuItem grid = menu.findItem(R.id.grid);
        MenuItem list = menu.findItem(R.id.list);
        switch (item.getItemId()) {
            case R.id.grid:
                Basic.setAnalyticsEvent(getContext(), "SwitchToGrid");
                Basic.setFirebaseEvent(getContext(),"switch-layout","SwitchToGrid","text");
                editor.putString("layout", "grid");
                editor.apply();
                setLayout();
                item.setVisible(false);
                list.setVisible(true);


                return true;
            case R.id.list:
                Basic.setAnalyticsEvent(getContext(), "SwitchToList");
                Basic.setFirebaseEvent(getContext(),"switch-layout","SwitchToList","text");
                editor.putString("layout", "list");
                editor.apply();
                setLayout();
                item.setVisible(false);
                grid.setVisible(true);


                return true;
            case R.id.country_flag:
                changeCountry();
                return true;
            case R.id.search: {
                Basic.setAnalyticsEvent(getContext(), "HomeSearch");
                Basic.setFirebaseEvent(getContext(),"search","HomeSearch","text");
                // Filter results go to SearchResults as JSON text under the "keys" extra.
                Basic.showFilter(getContext(), new FilterCallBack() {
                    @Override
                    public void response(JSONObject results) {
                        Intent search = new Intent(getContext(), SearchResults.class);
                        search.putExtra("keys", results.toString());

                        startActivity(search);
                    }
                });
            }
            return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_main, menu);
        this.menu = menu;
        MenuItem grid = menu.findItem(R.id.grid);
        MenuItem list = menu.findItem(R.id.list);
        // Only the item for the layout not in use is made visible. With no saved value the layout
        // counts as grid, so the list item is offered.
        if (mpPref.getString("layout", "grid").equals("list")) {
            grid.setVisible(true);
        } else {
            list.setVisible(true);
        }
        MenuItem country = menu.findItem(R.id.country_flag);
        // The saved country equal to Constant.DEFAULT_COUNTRY, which includes the case where none
        // is saved, gives zw_flag; any other value gives tz_flag.
        int flag = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY).equals(Constant.DEFAULT_COUNTRY) ? R.mipmap.zw_flag : R.mipmap.tz_flag;
        country.setIcon(flag);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SharedPreferences sharedPreferences;

    /**
     * Two-country toggle. If the saved code equals lowercase code_iso[1], the current country is
     * country[1] and the alternative is index 0; otherwise, including the default, the current is
     * index 0 and the alternative is index 1. Choosing "yes" stores the alternative code and
     * restarts the host activity.
     */
    private void changeCountry() {

        View customTitle = LayoutInflater.from(getActivity()).inflate(R.layout.pop_switch_country, null);
        TextView yes = (TextView) customTitle.findViewById(R.id.yes);
        TextView title = (TextView) customTitle.findViewById(R.id.title);
        TextView info = (TextView) customTitle.findViewById(R.id.info);

        String selected = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY).equals(SupportCountries.code_iso[1].toLowerCase()) ? SupportCountries.country[1] : SupportCountries.country[0];
        final String not_selected = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY).equals(SupportCountries.code_iso[1].toLowerCase()) ? SupportCountries.country[0] : SupportCountries.country[1];
        final String alt_iso = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY).equals(SupportCountries.code_iso[1].toLowerCase()) ? SupportCountries.code_iso[0] : SupportCountries.code_iso[1];
        title.setText(getString(R.string.switch_country));
        info.setText(String.format(getString(R.string.switch_country_info), selected, not_selected));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored in lowercase so that the comparisons above, which lowercase
                // code_iso, match it next time.
                mpPref.edit().putString("selected_country", alt_iso.toLowerCase()).apply();
                MenuItem menuItem = menu.findItem(R.id.country_flag);
                int flag = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY).equals(Constant.DEFAULT_COUNTRY) ? R.mipmap.zw_flag : R.mipmap.tz_flag;
                menuItem.setIcon(flag);
                // Finishing and then starting the same intent recreates the activity, so screens
                // reload for the new country.
                getActivity().finish();

                startActivity(getActivity().getIntent());


            }
        });

        // The dialog carries only the custom title view; its "yes" view is the only action wired
        // here.
        new AlertDialog.Builder(getActivity())
                .setCustomTitle(customTitle)


                .show();
    }


}
