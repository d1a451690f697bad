/*
 * Shows subscription bundles sold through Google Play billing and passes purchases and
 * subscription changes on to the app's backend. When the view is created and the device is online,
 * the user's token and country are posted for a package list. The returned package names are
 * queried as subscription SKUs, turned into BundleItem rows and shown in a GoogleBundlesAdapter,
 * whose item clicks launch the billing flow. Completed purchases arrive in onPurchasesUpdated, and
 * each purchase token is posted for verification. Subscribe and unsubscribe requests go through
 * Basic.post; their callbacks share one progress dialog field and report results with showMessage.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.BundlesAdapter;
import tz.co.smartcodes.mpaper.adaptar.GoogleBundlesAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.BundleItem;

/**
 * Implements PurchasesUpdatedListener so the billing client built in startGoogle can deliver
 * purchase results back to this fragment.
 */
public class BundlesGoogleFragment extends Fragment implements PurchasesUpdatedListener {
    RecyclerView list;
    BundlesAdapter adapter;
    /**
     * Backing list shared by both adapters; the billing SKU callback appends the Google bundles to
     * it, and the subscribe click handler scans it for selected rows.
     */
    ArrayList<BundleItem> listbundle;
    Basic basic;
    InternetConnection conect;
    SharedPreferences mpPref;
    ProgressBar progress;
    ProgressDialog ringProgressDialog;
    ActionBar actionBar;
    TextView unsubscribe_tv,subscribe_info_tv,active_tv;
    JSONHelperHttps connect;
    JSONArray bundles;
    CheckBox repeat_tv;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by the subscribe click handler; the activate button and the subscribe success message
     * read its ID and title, so it must be assigned before either runs.
     */
    BundleItem currentBundel;
    /**
     * Assigned in startGoogle at the end of onCreateView and used by the SKU query, the billing
     * flow and the history query.
     */
    private BillingClient billingClient;

    // Subscribe to the selected bundle, or ask the user to log in first
    View.OnClickListener golisten = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A stored token is treated as being logged in; without one the user is sent to Login
            // instead.
            if (mpPref.contains("token")) {
                // Every selected row gets its own subscribe request, and each one overwrites
                // currentBundel before the request is posted.
                for (int i = 0; i < listbundle.size(); i++) {
                    if (listbundle.get(i).isSelected()) {
                        currentBundel = listbundle.get(i);
                        if (conect.isConnectingToInternet()) {
                            try {
                                android.os.Bundle params = new android.os.Bundle();
                                params.putString("item_name", "Subscribe");
                                mFirebaseAnalytics.logEvent("select_content", params);
                                JSONObject requestBundle = new JSONObject();
                                requestBundle.put("token", mpPref.getString("token", "none"));
                                requestBundle.put("subscription_id", listbundle.get(i).getID());
                                // status carries the repeat checkbox state, sent as a boolean.
                                requestBundle.put("status", repeat_tv.isChecked());
                                subscribe(requestBundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                startActivity(new Intent(getActivity(), Login.class));
            }
        }
    };



    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView ;

            rootView = inflater.inflate(R.layout.bundles_google, container, false);
            progress = rootView.findViewById(R.id.progress);
            list = rootView.findViewById(R.id.listpaper);
            list.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            unsubscribe_tv = rootView.findViewById(R.id.unsubscribe);
            active_tv = rootView.findViewById(R.id.activate);
            subscribe_info_tv = rootView.findViewById(R.id.subscribe_info);

            listbundle = new ArrayList<>();
            mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
            repeat_tv = (CheckBox) rootView.findViewById(R.id.repeat);
            basic = new Basic();
            conect = new InternetConnection(getActivity());
            // Starts with an empty BundlesAdapter; once the SKU details arrive, google_bundles
            // replaces it with a GoogleBundlesAdapter over the same listbundle.
            adapter = new BundlesAdapter(getActivity(),listbundle);
            list.setAdapter(adapter);
            if (conect.isConnectingToInternet()) {
                // google_bundles reads billingClient only inside its response callback, so
                // startGoogle below must have assigned it by the time that callback runs.
                google_bundles();
            }else{
                Toast.makeText(getActivity(),  getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

            // Unsubscribe bundle
            unsubscribe_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basic.setAnalyticsScreenName(getContext(),"Unsubscribe");
                    basic.setFirebaseEvent(getContext(),"unsubscribe","Unsubscribe","text");
                    if (conect.isConnectingToInternet()) {
                        try {
                            JSONObject requestBundle = new JSONObject();
                            // Unlike subscribe, this path does not check for a login, so a missing
                            // token is sent as "none".
                            requestBundle.put("token", mpPref.getString("token", "none"));
                            unsubscribe(requestBundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(),  getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }

                }
            });

            active_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the button's label equals the activate_bundle string; with
                    // any other label the click does nothing.
                    if (active_tv.getText().toString().equals(getString(R.string.activate_bundle))) {
                        if (conect.isConnectingToInternet()) {

                            try {
                                basic.setAnalyticsScreenName(getContext(),"Subscribe");
                                basic.setFirebaseEvent(getContext(),"subscribe","Subscribe","text");
                                JSONObject requestBundle = new JSONObject();
                                requestBundle.put("token", mpPref.getString("token", "none"));
                                requestBundle.put("subscription_id", currentBundel.getID());
                                requestBundle.put("status", repeat_tv.isChecked());
                                subscribe(requestBundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Builds and connects the billing client after the package request has been started.
            startGoogle();
            return rootView;
    }


    /// Start Google Billing
    private void startGoogle(){
        // setListener(this) routes every purchase result to onPurchasesUpdated; pending purchases
        // must be enabled before build().
        billingClient = BillingClient.newBuilder(getContext()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup is only logged with its debug message, and a later disconnect
                // does nothing, so any later query relies on this first connection succeeding.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.i("Else GoogleBill Connect", billingResult.getDebugMessage());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void getGoogleBundles(){
        List<String> skuList = new ArrayList<>();
        skuList.add("mpaper_weekly");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        for (SkuDetails skuDetails:skuDetailsList){
                            Log.i("SKU", skuDetails.getSku()+"--"+skuDetails.getPrice());
                        }

                    }
                });
    }




    // Subscribe to a bundle

    private void subscribe(JSONObject request){
        // Show a progress dialog while the request runs
        ringProgressDialog = ProgressDialog.show(getActivity(),  getResources().getString(R.string.please_wait ), getResources().getString(R.string.slogand), true);
        // Not cancelable, so only the dismiss call in the response callback closes it.
        ringProgressDialog.setCancelable(false);




        ClientCallBack client = new ClientCallBack() {
            @Override
            public void response(String response) {
                // Dismissed before the isAdded check, so the dialog closes even when the fragment
                // has been detached in the meantime.
                ringProgressDialog.dismiss();
                if (response != null && isAdded()) {
                    Log.i("Bundle Response",response);
                    try {
                        JSONObject my_bundels = new JSONObject(response);
                        // An "Unauthorized request" message logs the user out and skips the rest
                        // of the handling.
                        if (my_bundels.has("message")){
                            if (my_bundels.getString("message").equals("Unauthorized request")) {
                                basic.logout(getActivity());
                                return;
                            }
                        }
                        // getString throws JSONException when "message" is missing; the catch
                        // below handles it, so such a reply shows nothing.
                        if (my_bundels.getString("message").equals("success") ) {
                            showMessage(getString(R.string.title_successful_subscribe), String.format(getString(R.string.successful_subscribe), currentBundel.getTitle()));
                        }else if(my_bundels.getString("message").equals("less") ){
                            // For the "less" reply the app broadcasts "go_to_tab" with tab 2, and
                            // additionally opens Insufficient when the host activity is
                            // PaperDetails.
                            Intent go_main = new Intent("go_to_tab");
                            go_main.putExtra("tab",2);
                            getActivity().sendBroadcast(go_main);


                            // Check which screen opened this
                            if (getActivity().getClass().equals(PaperDetails.class)) {

                                Intent inten = new Intent(getActivity(), Insufficient.class);
                                inten.setAction("BUY PAPER");
                                getActivity().startActivity(inten);
                            }

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The reply is handled by the callback above, which closes the dialog and reads the
        // "message" field.
        basic.post(getActivity(),request,"https://newsstand.example/app-api/v1/bundles/subscribe", client);
    }


    // unsubscribe bundle 
    private void unsubscribe(JSONObject request){
        // Show a progress dialog while the request runs
        ringProgressDialog = ProgressDialog.show(getActivity(),  getResources().getString(R.string.please_wait ), getResources().getString(R.string.slogand), true);
        ringProgressDialog.setCancelable(false);




        // Handles replies the same way subscribe does, except that only "success" produces a
        // message.
        ClientCallBack client = new ClientCallBack() {
            @Override
            public void response(String response) {
                ringProgressDialog.dismiss();
                if (response != null && isAdded()) {
                    Log.i("Bundle Response",response);
                    try {
                        JSONObject my_bundels = new JSONObject(response);

                        if (my_bundels.has("message")){
                            if (my_bundels.getString("message").equals("Unauthorized request")) {
                                basic.logout(getActivity());
                                return;
                            }
                        }

                        if (my_bundels.getString("message").equals("success") ) {
                            showMessage( getString(R.string.successful_unsubscribe_title), getString(R.string.successful_unsubscribe_info));
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        basic.post(getActivity(),request,"https://newsstand.example/app-api/v1/bundles/unsubscribe", client);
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
     * Builds a dialog from pop_bundle_message with the given title and text; it is not cancelable,
     * so it stays open until the OK view is tapped.
     */
    public void showMessage(String title_,String info_){
        View popup_message_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_bundle_message,null);
        final AlertDialog.Builder msg_alert = new AlertDialog.Builder(getActivity());
        msg_alert.setView(popup_message_view);
        TextView ok_bt = (TextView) popup_message_view.findViewById(R.id.ok);
        TextView title = (TextView) popup_message_view.findViewById(R.id.title);
        TextView info = (TextView) popup_message_view.findViewById(R.id.info);
        title.setText(title_);
        info.setText(info_);
        msg_alert.setCancelable(false);
        final AlertDialog msg_alertDialog = msg_alert.create();
        msg_alertDialog.show();
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg_alertDialog.dismiss();
            }
        });

    }

    /**
     * Uses the context it is given rather than the fragment's activity, and the close view is the
     * only way to dismiss the dialog.
     */
    public void error_airtime(Context contex){
        View error_view = LayoutInflater.from(contex).inflate(R.layout.error_airtime,null);
        final AlertDialog.Builder error_message = new AlertDialog.Builder(contex);
        error_message.setView(error_view);

        TextView close = (TextView) error_view.findViewById(R.id.close);

       error_message.setCancelable(false);
        final AlertDialog errordialog = error_message.create();
        errordialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errordialog.dismiss();
            }
        });
    }

    /**
     * Posts the token and country, collects the package names from a "success" reply, and queries
     * them as subscription SKUs. It then fills listbundle from the returned SkuDetails and
     * installs a clickable adapter whose clicks start the billing flow.
     */
    public void google_bundles(){
        // Final because the response callback appends to it.
        final List<String> skuList = new ArrayList<>();
        progress.setVisibility(View.VISIBLE);



        // Handle the packages response

        ClientCallBack getBundles = new ClientCallBack() {
            @Override
            public void response(String response) {
                // The spinner is hidden on every reply, including a null one, before any check.
                progress.setVisibility(View.GONE);
                if (response != null) {
                    if (isAdded()) {
                        Log.i("Bundle Response", response);
                        try {
                            JSONObject objectRes = new JSONObject(response);
                            // Only a "success" reply proceeds; any other message leaves the list
                            // empty.
                            if (objectRes.getString("message").equals("success")) {

                                JSONArray packages = objectRes.getJSONArray("packages");
                                for (int i = 0; i < packages.length(); i++) {
                                    // Each package's "name" field is used directly as a Play
                                    // subscription SKU id, so it must match a product configured
                                    // in the Play console.
                                    String sku = packages.getJSONObject(i).getString("name");
                                    skuList.add(sku);
                                }

                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                                billingClient.querySkuDetailsAsync(params.build(),
                                        new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                                             final List<SkuDetails> skuDetailsList) {
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    Log.i("SKU", skuDetails.getSku() + "--" + skuDetails.getPrice());

                                                    // Each row takes only the SKU's title and price; the
                                                    // remaining BundleItem fields are fixed at "", "", 1
                                                    // and "".
                                                    BundleItem bundles = new BundleItem(skuDetails.getTitle(), skuDetails.getPrice(), "", "", 1, "");
                                                    listbundle.add(bundles);


                                                }

                                                // Replaces the placeholder adapter so that rows
                                                // become clickable purchase entries.
                                                GoogleBundlesAdapter adapt = new GoogleBundlesAdapter(getContext(),listbundle);
                                                list.setAdapter(adapt);
                                                adapt.SetOnItemClickListener(new GoogleBundlesAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view, int position) {
                                                        // Adapter positions index straight into
                                                        // skuDetailsList because listbundle was created
                                                        // empty in onCreateView and the rows were appended
                                                        // in that list's order. For example, a click on row
                                                        // 0 buys the first SkuDetails.
                                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                                .setSkuDetails(skuDetailsList.get(position))
                                                                .build();
                                                        // launchBillingFlow needs an Activity, so the
                                                        // fragment's context is cast to one; the returned
                                                        // code and debug message are only logged.
                                                        BillingResult responseCode = billingClient.launchBillingFlow((Activity) getContext(), flowParams);
                                                        Log.i("PayResponse", String.valueOf(responseCode.getResponseCode()));
                                                        if (responseCode.getDebugMessage() != null){
                                                            Log.i("Message Error", responseCode.getDebugMessage());
                                                        }

                                                    }
                                                });



                                            }
                                        });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        try {
            JSONObject requesting = new JSONObject();
            // Falls back to "none" for the token and to Constant.DEFAULT_COUNTRY for the country
            // when those preferences are absent.
            requesting.put("token",mpPref.getString("token","none"));
            requesting.put("country",mpPref.getString("selected_country",Constant.DEFAULT_COUNTRY));
            basic.post(getActivity(),requesting,"https://newsstand.example/app-api/v1/bundles/get_packages",getBundles);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void checkPurchased(){
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK

                                && purchasesList != null) {
                            for (PurchaseHistoryRecord purchase : purchasesList) {
                                Log.i("Purchase Token", purchase.getPurchaseToken());
                            }
                            Log.i("Purchased count", String.valueOf(purchasesList.size()));
                        }else{
                            Log.i("Response", billingResult.getDebugMessage());
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        basic.setAnalyticsScreenName(getContext(),"Bundles");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list is handled; cancellations and errors are ignored
        // here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.i("Purchased",purchase.getPurchaseToken());
                // Each purchase token is sent to the backend separately for verification.
                verifyGooglSubscription(purchase.getPurchaseToken());
            }
        }
    }




    private void verifyGooglSubscription(String purchase_token){
        // Show a progress dialog while the purchase is verified
        ringProgressDialog = ProgressDialog.show(getActivity(),  getResources().getString(R.string.please_wait ), getResources().getString(R.string.slogand), true);
        ringProgressDialog.setCancelable(false);


        // Response to token
        ClientCallBack verifying = new ClientCallBack() {
            @Override
            public void response(String response) {
                // Dismissed before the null and isAdded checks, so the dialog closes on every
                // reply.
                ringProgressDialog.dismiss();

                if (response != null) {
                    if (isAdded()) {
                    Log.i("Verify Response", response);
                    try {
                        JSONObject verifyResponse = new JSONObject(response);
                        if (verifyResponse.getString("message").equals("success")) {

                            // The body text comes from a key built from the stored language. For
                            // example, when no language is stored the default "en" reads
                            // "message_en".
                            showMessage(verifyResponse.getString("title"), verifyResponse.getString("message_"+mpPref.getString("language", "en")));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            }
        };
        // request Json
        try {
            // Sends the app token, the Play purchase token and the selected country, with the same
            // defaults as the package request.
            JSONObject verify_json = new JSONObject();
            verify_json.put("token",mpPref.getString("token","none"));
            verify_json.put("purchase_token", purchase_token);
            verify_json.put("country",mpPref.getString("selected_country",Constant.DEFAULT_COUNTRY));
            basic.post(getActivity(), verify_json, "https://newsstand.example/app-api/v1/bundles/verify_google_bill", verifying);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
