/*
 * Lists the subscription bundles offered by the remote service and lets the signed-in user check,
 * buy and stop auto-renewal of one. getBundles posts the token and country and fills listbundle,
 * which the RecyclerView adapter shares. It also marks the user's own bundle and sets the status
 * label and the renewal switch from the reply. Tapping a row runs golisten, which posts a balance
 * check; that reply's confirm dialog calls subscribe, and a "less" reply to either request opens
 * an ICG prompt that leads to sendingicgpush, or a top-up prompt. The fields currentBundel and
 * renew_status are written by the list and the dialogs and read by later requests. The list,
 * check, subscribe and unsubscribe replies log the user out when the message is "Unauthorized
 * request".
 */
package tz.co.smartcodes.mpaper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.facebook.accountkit.internal.AccountKitController;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.BundlesAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.BundleItem;

public class BundlesWalletFragment extends Fragment {

    RecyclerView list;
    /**
     * Every request goes through post(context, JSON body, URL, callback), and the reply arrives as
     * a raw string in the callback's response method.
     */
    Basic basic;
    /**
     * Shared modal spinner: subscribe, balanceCheck, sendingicgpush and unsubscribe each show a
     * new one and dismiss it in their callback.
     */
    ProgressDialog ringProgressDialog;
    /**
     * Backing list for the adapter. getBundles clears and refills it, and item-click positions
     * index into it, so it must change only together with notifyDataSetChanged.
     */
    ArrayList<BundleItem> listbundle;
    BundlesAdapter adapter;
    SharedPreferences mpPref;
    ProgressBar progress;
    /**
     * Assigned in onCreateView after the switch's click listener is attached but before the view
     * is returned, so it is set by the time any click can run.
     */
    InternetConnection conect;
    TextView active_tv;
    TextView go_tv;
    TextView active_bundle_info;
    JSONHelperHttps connect;
    Switch unsubscribe_tv;
    JSONArray bundles;
    TextView subscribe_info_tv;
    CheckBox repeat_tv;
    int attempt = 0;
    /**
     * Auto-renew flag sent as "status" in check and subscribe requests. It starts true, changes
     * only through the renew switch in the confirm dialog, and keeps its last value for later
     * bundles.
     */
    Boolean renew_status = true;
    /**
     * Bundle that the next subscribe request and its dialogs act on. It is set by golisten from
     * the tapped row, or by getBundles for the user's own non-expired bundle, and stays null until
     * one of them runs.
     */
    BundleItem currentBundel;
    private FirebaseAnalytics mFirebaseAnalytics;
    ActionBar actionBar;

    /**
     * Inflates the layout, binds the views and listeners and, when online, starts the first bundle
     * load. The host activity is reached through getParentFragment(), so this fragment must be
     * nested inside another fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootview = inflater.inflate(R.layout.bundles_wallet, container, false);
        progress = rootview.findViewById(R.id.progress);
        list = (RecyclerView) rootview.findViewById(R.id.listpaper);
        list.setLayoutManager(new LinearLayoutManager(getParentFragment().getActivity(), LinearLayoutManager.VERTICAL, false));
        go_tv = (TextView) rootview.findViewById(R.id.go);
        unsubscribe_tv = rootview.findViewById(R.id.unsubscribe);
        active_tv = rootview.findViewById(R.id.activate);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        subscribe_info_tv = rootview.findViewById(R.id.subscribe_info);
        active_bundle_info = rootview.findViewById(R.id.active_bundle_info);
        listbundle = new ArrayList<>();
        // The "mpaper" preferences hold the token, language, selected_country and balance keys
        // read and written here.
        mpPref = getParentFragment().getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        repeat_tv = rootview.findViewById(R.id.repeat);
        basic = new Basic();
        Log.i("token", mpPref.getString("token", "none"));
        // A click on the switch always posts an unsubscribe with just the token, whatever its new
        // checked state. A successful reply reloads the list, which resets the switch from the
        // server's auto_renew value.
        unsubscribe_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String eventname = "unsubscribe";
                final String screenName = "Unsubscribe";
                final String itemcategory = "text";
                Basic.setAnalyticsScreenName(getContext(), screenName);
                Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                // Offline, only a toast is shown; the switch keeps its toggled state until the
                // next reload.
                if (conect.isConnectingToInternet()) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("token", mpPref.getString("token", "none"));
                        unsubscribe(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
        conect = new InternetConnection(getActivity());
        // The adapter gets the same listbundle instance, so getBundles' changes show up once it
        // calls notifyDataSetChanged.
        adapter = new BundlesAdapter(getContext(), listbundle);
        list.setAdapter(adapter);
        // The first load runs only when online. Otherwise the list stays empty with a toast, and
        // nothing here retries until an action calls getBundles.
        if (conect.isConnectingToInternet()) {
            getBundles();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

        active_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the label shows the activate_bundle text. getBundles sets it to
                // the active, expired or select-subscription text, and in those states the tap
                // does nothing.
                if (active_tv.getText().toString().equals(getString(R.string.activate_bundle))) {
                    if (conect.isConnectingToInternet()) {
                        try {
                            final String eventname = "subscribe";
                            final String screenName = "Subscribe";
                            final String itemcategory = "text";

                            Basic.setAnalyticsScreenName(getContext(), screenName);
                            Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);

                            JSONObject params = new JSONObject();
                            params.put("token", mpPref.getString("token", "none"));
                            // Needs currentBundel set beforehand by getBundles or golisten.
                            params.put("subscription_id", currentBundel.getID());
                            params.put("status", renew_status);
                            Log.i("Request", params.toString());
                            subscribe(params);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
        return rootview;
    }

    /**
     * Starts buying the bundle at row pos. Without a stored token it opens Login; otherwise it
     * records the row as currentBundel and posts a balance check, whose reply chooses the next
     * dialog. The renew_status parameter hides the field; getBundles passes the field's current
     * value.
     */
    void golisten(final int pos, Boolean renew_status) {
        if (mpPref.contains("token")) {
            // Set before the connectivity check, so a tap while offline still changes which bundle
            // later dialogs use.
            currentBundel = listbundle.get(pos);
            if (conect.isConnectingToInternet()) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SubscribeCheck");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    // getPrice returns a String here; the dialogs also show it as text, for
                    // example "Tsh " followed by the price.
                    Log.i("bando", currentBundel.getPrice());

                    JSONObject params = new JSONObject();
                    params.put("token", mpPref.getString("token", "none"));
                    params.put("subscription_id", listbundle.get(pos).getID());
                    params.put("status", renew_status);
                    Log.i("Request", params.toString());
                    balanceCheck(params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * Posts the subscription request. A "success" reply shows the success dialog, logs an
     * AppsFlyer event with the bundle price as revenue and, when status is "1", stores the
     * returned amount as the local balance. A "less" reply opens the ICG or the top-up dialog.
     */
    private void subscribe(JSONObject object) {
        ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
                getResources().getString(R.string.slogand), true);
        // Not cancelable, so the user cannot leave while the request is pending; only the callback
        // dismisses it.
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {
                // Dismissed before the null and isAdded checks, so the spinner closes even when
                // the request fails or the fragment is gone.
                ringProgressDialog.dismiss();
                if (result != null && isAdded()) {
                    Log.i("Bundle Response", result);
                    try {

                        JSONObject data = new JSONObject(result);
                        // has() guards only this check. The later getString("message") throws
                        // JSONException when the key is missing; the catch below handles it, so
                        // such a reply only prints a stack trace.
                        if (data.has("message") && data.getString("message").equals("Unauthorized request")) {
                            Basic.logout(getActivity());
                            return;
                        }
                        if (data.getString("message").equals("success")) {

                            showMessage(getString(R.string.success), String.format(getString(R.string.successful_subscribe), currentBundel.getTitle()));
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            // The event map is keyed by the bundle's info text, and the same text
                            // names the AppsFlyer event below.
                            eventValue.put(currentBundel.getInfo(), currentBundel.getInfo() + "123");

                            eventValue.put(AFInAppEventParameterName.REVENUE, currentBundel.getPrice());
                            eventValue.put(AFInAppEventParameterName.CURRENCY, "TZS");

                            AppsFlyerLib.getInstance().logEvent(AccountKitController.getApplicationContext(), currentBundel.getInfo(), eventValue);
                            AppsFlyerLib.getInstance().setDebugLog(true);

                            // The cached balance changes only when status is "1"; any other status
                            // leaves the stored value as it was.
                            if (data.getString("status").equals("1")) {
                                SharedPreferences.Editor editor = mpPref.edit();
                                editor.putString("balance", data.getString("amount"));
                                editor.apply();
                            }


                        } else {
                            if (data.getString("message").equals("less")) {
                                if (data.getBoolean("icg_prompt")) {
                                    // requestWindowFeature must come before setContentView, as
                                    // Android requires for dialogs; the same order is used in
                                    // every dialog below.
                                    final Dialog dialog_icg = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                                    dialog_icg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog_icg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_icg.setContentView(R.layout.pop_icg_subscribe);
                                    dialog_icg.show();
                                    // Called after show, it still blocks back-press and outside
                                    // touches, so the prompt closes only through its cancel or
                                    // done buttons.
                                    dialog_icg.setCancelable(false);
                                    TextStyle cost_tv = (TextStyle) dialog_icg.findViewById(R.id.price);
                                    cost_tv.setText("Tsh " + currentBundel.getPrice());
                                    TextStyle info_tv = (TextStyle) dialog_icg.findViewById(R.id.info);
                                    info_tv.setText(currentBundel.getTitle());
                                    dialog_icg.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_icg.cancel();
                                        }
                                    });

                                    dialog_icg.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String eventname = "ICG";
                                            final String screenName = "ICG";
                                            final String itemcategory = "text";
                                            Basic.setAnalyticsScreenName(getContext(), screenName);
                                            Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                                            String id = currentBundel.getID();
                                            // The done button asks the server for an ICG push for
                                            // the current bundle; the push reply is handled in
                                            // sendingicgpush.
                                            sendingicgpush(id);
                                            dialog_icg.cancel();

                                        }
                                    });


                                } else {
                                    // The top-up dialog never calls setCancelable, so it keeps
                                    // Dialog's default and can be dismissed with back or an
                                    // outside touch.
                                    final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.pop_topup);
                                    dialog.show();
                                    dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String eventname = "Topup";
                                            final String screenName = "Topup";
                                            final String itemcategory = "text";
                                            Basic.setAnalyticsScreenName(getContext(), screenName);
                                            Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                                            // The "go_to_tab" broadcast with tab 2 asks the host
                                            // to switch tabs. When the host activity is exactly
                                            // PaperDetails, it also opens Insufficient with the
                                            // "BUY PAPER" action.
                                            Intent i = new Intent("go_to_tab");
                                            i.putExtra("tab", 2);
                                            getActivity().sendBroadcast(i);
                                            if (getActivity().getClass().equals(PaperDetails.class)) {
                                                Intent intent = new Intent(getActivity(), Insufficient.class);
                                                intent.setAction("BUY PAPER");
                                                getActivity().startActivity(intent);

                                            }
                                            dialog.cancel();
                                        }
                                    });
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        basic.post(getActivity(), object, "https://news-app.example/app-api/v1/bundles/subscribe", callBack);
    }

    /**
     * Posts a check before subscribing. On "success" it shows a confirm dialog with the bundle's
     * info, price and title and a renew switch, and done then calls subscribe. A "less" reply
     * opens the same ICG or top-up prompts as subscribe, but here the ICG prompt's cancel also
     * leads to top-up.
     */
    private void balanceCheck(JSONObject object) {
        ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
                getResources().getString(R.string.slogand), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {
                ringProgressDialog.dismiss();
                if (result != null && isAdded()) {
                    Log.i("Bundle Response", result);
                    try {

                        JSONObject data = new JSONObject(result);
                        if (data.has("message") && data.getString("message").equals("Unauthorized request")) {
                            Basic.logout(getActivity());
                            return;
                        }
                        if (data.getString("message").equals("success")) {


                            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pop_new_subscribe);
                            dialog.show();
                            TextStyle cost_tv = (TextStyle) dialog.findViewById(R.id.price);
                            final Header title = dialog.findViewById(R.id.title);
                            title.setText(currentBundel.getInfo());
                            cost_tv.setText("Tsh " + currentBundel.getPrice());
                            TextStyle info_tv = (TextStyle) dialog.findViewById(R.id.info);
                            info_tv.setText(currentBundel.getTitle());
                            // The switch's starting position comes from the layout, not from
                            // renew_status; the field changes only when the user toggles it.
                            Switch mSwitch = dialog.findViewById(R.id.renew);

                            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        // Writes the shared field, so the choice also applies to
                                        // later bundles until toggled again.
                                        renew_status = true;
                                    } else {
                                        renew_status = false;
                                    }
                                }
                            });
                            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The confirm dialog closes whether or not the device is
                                    // online; offline, only a toast is shown.
                                    if (conect.isConnectingToInternet()) {
                                        try {

                                            Bundle bundle = new Bundle();
                                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentBundel.getTitle() + " Subscription Confirm");
                                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                                            JSONObject params = new JSONObject();
                                            params.put("token", mpPref.getString("token", "none"));
                                            params.put("subscription_id", currentBundel.getID());
                                            params.put("status", renew_status);
                                            Log.i("Request", params.toString());
                                            // subscribe opens its own spinner and handles its
                                            // reply; currentBundel is still the row chosen in
                                            // golisten.
                                            subscribe(params);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                    }
                                    dialog.cancel();

                                }
                            });

                        } else {
                            if (data.getString("message").equals("less")) {
                                if (data.getBoolean("icg_prompt")) {
                                    final Dialog dialog_icg = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                                    dialog_icg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog_icg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_icg.setContentView(R.layout.pop_icg_subscribe);
                                    dialog_icg.show();
                                    dialog_icg.setCancelable(false);
                                    TextStyle cost_tv = (TextStyle) dialog_icg.findViewById(R.id.price);
                                    cost_tv.setText("Tsh " + currentBundel.getPrice());
                                    TextStyle info_tv = (TextStyle) dialog_icg.findViewById(R.id.info);
                                    info_tv.setText(currentBundel.getTitle());
                                    dialog_icg.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // In this ICG prompt, cancel does not just close: it
                                            // sends the user to the top-up tab, and to
                                            // Insufficient on PaperDetails, like the top-up
                                            // dialog's done button.
                                            Intent i = new Intent("go_to_tab");
                                            i.putExtra("tab", 2);
                                            getActivity().sendBroadcast(i);
                                            if (getActivity().getClass().equals(PaperDetails.class)) {
                                                Intent intent = new Intent(getActivity(), Insufficient.class);
                                                intent.setAction("BUY PAPER");
                                                getActivity().startActivity(intent);

                                            }
                                            dialog_icg.cancel();

                                        }
                                    });
                                    dialog_icg.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String eventname = "ICG PUSH";
                                            final String screenName = "ICG PUSH";
                                            final String itemcategory = "text";
                                            Basic.setAnalyticsScreenName(getContext(), screenName);
                                            Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                                            String id = currentBundel.getID();
                                            sendingicgpush(id);
                                            dialog_icg.cancel();

                                        }
                                    });


                                } else {
                                    final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.pop_topup);
                                    dialog.show();
                                    dialog.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            final String eventname = "TopUp Button";
                                            final String screenName = "TopUp Button";
                                            final String itemcategory = "text";
                                            Basic.setAnalyticsScreenName(getContext(), screenName);
                                            Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                                            Intent i = new Intent("go_to_tab");
                                            i.putExtra("tab", 2);
                                            getActivity().sendBroadcast(i);
                                            if (getActivity().getClass().equals(PaperDetails.class)) {
                                                Intent intent = new Intent(getActivity(), Insufficient.class);
                                                intent.setAction("BUY PAPER");
                                                getActivity().startActivity(intent);

                                            }
                                            dialog.cancel();
                                        }
                                    });
                                }


                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        basic.post(getActivity(), object, "https://news-app.example/app-api/v1/bundles/subscribe_check", callBack);
    }

    /**
     * Posts an ICG subscribe request for bundle id with a fixed country "tz". Only a "success"
     * message opens the response dialog; any other reply, including an unauthorized one, just
     * dismisses the spinner.
     */
    private void sendingicgpush(String id) {
        ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
                getResources().getString(R.string.slogand), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {
                ringProgressDialog.dismiss();
                if (result != null && isAdded()) {
                    try {

                        JSONObject data = new JSONObject(result);
                        if (data.getString("message").equals("success")) {
                            final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Material_Dialog_MinWidth);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.pop_icg_responce);
                            dialog.show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        try {
            JSONObject object = new JSONObject();
            // Reads the token through Basic.preferences with the application context and an empty
            // default, whereas the other requests read mpPref with "none" as the default.
            object.put("token", Basic.preferences(AccountKitController.getApplicationContext()).getString("token", ""));
            object.put("subscription_id", id);
            object.put("country", "tz");
            basic.post(AccountKitController.getApplicationContext(), object, "https://news-app.example/app-api/v1/bundles/icg_subscribe", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the bundle list. It clears the rows and notifies first, so the RecyclerView never
     * shows rows from the previous load while the request is pending.
     */
    private void getBundles() {
        listbundle.clear();
        adapter.notifyDataSetChanged();
        // Hidden again only on a "success" reply. A null, failed or non-success reply leaves the
        // spinner showing over the empty list.
        progress.setVisibility(View.VISIBLE);
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {
                // isAdded() guards against the reply arriving after the fragment has been
                // detached, when getString and getActivity would fail. The other callbacks in this
                // class have the same guard.
                if (result != null && isAdded()) {
                    Log.i("Bundle Response", result);
                    try {

                        JSONObject data = new JSONObject(result);
                        if (data.has("message") && data.getString("message").equals("Unauthorized request")) {
                            Basic.logout(getActivity());
                            return;
                        }
                        if (data.getString("message").equals("success")) {
                            progress.setVisibility(View.GONE);
                            // status: 1 while the current subscription is active; is_expire: 1 when it must not be preselected
                            int subscription_id = 0;
                            int status = 0;
                            int is_expire = 0;
                            bundles = data.getJSONArray("subscriptions");
                            // "subscription_id" is present only when the user already has a
                            // bundle. The switch then mirrors "auto_renew": 0 unchecked, any other
                            // value checked. setChecked does not fire the switch's click listener,
                            // so this sends no unsubscribe.
                            if (data.has("subscription_id")) {
                                subscription_id = data.getInt("subscription_id");
                                active_tv.setVisibility(View.VISIBLE);
                                if (data.getInt("auto_renew") == 0) {
                                    unsubscribe_tv.setChecked(false);
                                } else {
                                    unsubscribe_tv.setChecked(true);
                                }
                                // Example: status 0 with auto_renew 1 shows "expired" and hides
                                // the bundle info, but the switch stays visible and is_expire
                                // stays 0. The bundle is still preselected, and since status stays
                                // 0 the subscribed text is not set.
                                if (data.getInt("status") == 1) {
                                    active_tv.setText(getString(R.string.active_bundle));
                                    status = 1;
                                } else if (data.getInt("status") == 0) {
                                    active_tv.setText(getString(R.string.expired));
                                    active_bundle_info.setVisibility(View.GONE);
                                    if (!unsubscribe_tv.isChecked()) {
                                        unsubscribe_tv.setVisibility(View.GONE);
                                        active_tv.setText(getString(R.string.select_subscription));
                                        subscribe_info_tv.setVisibility(View.VISIBLE);
                                        subscribe_info_tv.setText(getString(R.string.subscribe_info));
                                        is_expire = 1;
                                    }
                                }
                                // Status 2 hides the switch and keeps the bundle from being
                                // preselected, but leaves the label as set earlier.
                                if (data.getInt("status") == 2) {
                                    unsubscribe_tv.setVisibility(View.GONE);
                                    is_expire = 1;

                                }
                            }

                            for (int i = 0; i < bundles.length(); i++) {
                                JSONObject object = bundles.getJSONObject(i);
                                // The title key is built from the language preference; for example
                                // "sw" reads "title_sw", and the default reads "title_en". A
                                // missing key throws, and the catch skips the rest of the loop,
                                // the notify and the click listener, so rows added so far are not
                                // shown.
                                String title = object.getString("title_" +
                                        mpPref.getString("language",
                                                "en"));
                                String values = object.getString("price");
                                String ids = object.getString("subscription_id");
                                String copies = object.getString("copies");
                                String info = object.getString("title");
                                int pref = object.getInt("preferable");
                                BundleItem item = null;
                                // With no subscription, subscription_id stays 0, so every row
                                // takes this branch unless a bundle's id parses to 0.
                                if (subscription_id != Integer.parseInt(ids)) {
                                    item = new BundleItem(title, values, ids, copies, pref, info);

                                    listbundle.add(item);
                                } else {
                                    item = new BundleItem(title, values, ids, copies, pref, info);
                                    // Only a non-expired own bundle is marked selected and becomes
                                    // currentBundel. The subscribed info texts are shown only when
                                    // status is 1.
                                    if (is_expire == 0) {
                                        if (status != 0) {
                                            subscribe_info_tv.setVisibility(View.GONE);
                                            subscribe_info_tv.setText(Html.fromHtml(String.format(getString(R.string.info_subscribed), "<b>" +
                                                    title + "</b>")));
                                            active_bundle_info.setText(": " + info);
                                            active_bundle_info.setVisibility(View.VISIBLE);
                                            unsubscribe_tv.setVisibility(View.VISIBLE);
                                        }
                                        // currentBundel is a separate BundleItem built from the
                                        // same values, not the row object that gets marked
                                        // selected.
                                        currentBundel = new BundleItem(title, values, ids, copies, pref, info);
                                        item.setSelected(true);

                                    }
                                    listbundle.add(item);
                                }
                            }

                            final String message = getResources().getString(R.string.success);

                            // The go and repeat views are hidden after every successful load.
                            go_tv.setVisibility(View.GONE);
                            repeat_tv.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // The listener is set again on each load; pos refers to the refilled
                            // listbundle.
                            adapter.setOnItemClickListener(new BundlesAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    final String eventname = listbundle.get(pos).getTitle() + "Subscription Start";
                                    final String screenName = listbundle.get(pos).getTitle() + "Subscription Start";
                                    final String itemcategory = "text";
                                    Basic.setAnalyticsScreenName(getContext(), screenName);
                                    Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                                    // Passes the field's current auto-renew choice into golisten.
                                    golisten(pos, renew_status);

                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            private void autorenew_action() {
                unsubscribe_tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final String eventname = "unsubscribe";
                        final String screenName = "Unsubscribe";
                        final String itemcategory = "text";
                        Basic.setAnalyticsScreenName(getContext(), screenName);
                        Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                        if (isChecked) {
                            if (conect.isConnectingToInternet()) {

                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("token", mpPref.getString("token", "none"));
                                    unsubscribe(object);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (conect.isConnectingToInternet()) {

                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("token", mpPref.getString("token", "none"));
                                    unsubscribe(object);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            }
        };
        // The body carries the token and the selected country, with Constant.DEFAULT_COUNTRY used
        // when none is stored.
        try {
            JSONObject params = new JSONObject();
            params.put("token", mpPref.getString("token", "none"));
            params.put("country", mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY));
            basic.post(getActivity(), params, "https://news-app.example/app-api/v1/bundles/get",
                    callBack);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the token to stop auto-renewal. On "success" the list reloads, resetting the switch,
     * labels and selection from the server; any other reply changes nothing on screen.
     */
    private void unsubscribe(JSONObject object) {
        ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
                getResources().getString(R.string.slogand), true);
        ringProgressDialog.setCancelable(false);

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String result) {
                ringProgressDialog.dismiss();
                if (result != null && isAdded()) {
                    Log.i("Bundle Response", result);
                    Log.i("Bundle uns", result);
                    try {

                        JSONObject data = new JSONObject(result);
                        if (data.has("message") && data.getString("message").equals("Unauthorized request")) {

                            Basic.logout(getActivity());
                            return;
                        }
                        if (data.getString("message").equals("success")) {
                            // A full reload, not a local edit, so the switch and status label come
                            // back from the server's reply.
                            getBundles();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        basic.post(getActivity(), object, "https://news-app.example/app-api/v1/bundles/unsubscribe", callBack);
    }

    /**
     * Records the "Bundles" screen name each time the fragment resumes, including when returning
     * from Login or top-up screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        String screenName = "Bundles";
        Basic.setAnalyticsScreenName(getContext(), screenName);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Shows a non-cancelable dialog with title and desc. Its OK view logs a success event named
     * after currentBundel and reloads the list so the new subscription appears as the user's
     * bundle; it relies on currentBundel still being set.
     */
    public void showMessage(String title, String desc) {


        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.pop_new_success, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        mBuilder.setView(root);
        final TextView ok_tv = (TextView) root.findViewById(R.id.ok);
        TextView title_tv = (TextView) root.findViewById(R.id.title);
        TextView desc_tv = (TextView) root.findViewById(R.id.info);
        title_tv.setText(title);
        desc_tv.setText(desc);

        mBuilder.setCancelable(false);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        // The listener is attached after show; the dialog already displays this view, so clicks
        // reach it.
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventname = currentBundel.getTitle() + " Subscription Success";
                String screenName = currentBundel.getTitle() + " Subscription Success";
                String itemcategory = "text";
                Basic.setAnalyticsScreenName(getContext(), screenName);
                Basic.setFirebaseEvent(getContext(), eventname, screenName, itemcategory);
                alertDialog.dismiss();
                // The reload runs after the dialog is dismissed, and its own spinner shows until
                // the new list arrives.
                getBundles();
            }
        });


    }

    private void attempt() {
        if (attempt > 4) {
            error_airtime(getActivity());

            return;
        }
        if (conect.isConnectingToInternet()) {
            try {
                JSONObject params = new JSONObject();
                params.put("token", mpPref.getString("token", "none"));
                params.put("subscription_id", currentBundel.getID());
                params.put("status", renew_status);
                Log.i("Request", params.toString());
                subscribe(params);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
        attempt++;
    }

    /**
     * Shows a non-cancelable error dialog from the error_airtime layout in the given context; only
     * its close view dismisses it.
     */
    public void error_airtime(Context cx) {

        View root = LayoutInflater.from(cx).inflate(R.layout.error_airtime, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(cx);

        mBuilder.setView(root);
        TextView close_button = (TextView) root.findViewById(R.id.close);


        mBuilder.setCancelable(false);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        // With setCancelable(false), this listener is the only way to close the dialog.
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }

}
