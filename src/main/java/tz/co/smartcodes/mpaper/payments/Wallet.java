/*
 * Shows the signed-in user's wallet balance and the list of top-up channels, and starts a top-up
 * through the channel the user picks. onCreateView wires the toolbar and widgets, fetches the
 * balance quietly with checkBalance(1) and builds the channel list through setPayments, which then
 * asks the server through getPayments which channels to keep. The balance is shared through the
 * "balance" key in the "mpaper" preferences: the GetProfile task and checkBalance write it, and
 * setProfile reads and formats it on creation and on every resume. Card and mobile-money channels
 * open a dialog whose input is posted with basic.post and a ClientCallBack, while other channels
 * open their own activity. Request codes 200 and 400 come back through onActivityResult and
 * trigger a balance refresh.
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.hbb20.CountryCodePicker;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.LocalTopUp;
import tz.co.smartcodes.mpaper.OtherTelecom;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.adaptar.MpaperSpinnerAdapter;
import tz.co.smartcodes.mpaper.adaptar.PaymentListAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.PaymetModel;
import tz.co.smartcodes.mpaper.model.SpinnerItemModel;

/*
*
* Wallet balance and top up channels
* (Vodacom, Tigo, Airtel, Halopesa, EcoCash, DPO card payments)
* */

public class Wallet extends Fragment {

    /* UI Widget */
    TextView help_settings_tv;
    /**
     * amount shows the balance and refreshes it when tapped, and topup shows the user's reference
     * number.
     */
    TextView logout_tv, currency_tv, change, amount, topup;
    LinearLayout sign_block_tv;
    TextView sign_in_tv;

    /* Progress Bar */
    ProgressDialog ringProgressDialog;
    /**
     * Visible only while a token is stored; otherwise sign_block_tv is shown in its place, as
     * setProfile decides.
     */
    NestedScrollView profile_body;

    /**
     * The private "mpaper" preferences, read here for mpaper_id, phone, balance, token,
     * selected_country, email and names.
     */
    SharedPreferences mpPref;
    ImageView image;
    ActionBar actionBar;

    /**
     * onActivityResult compares resultCode against the RESULT_OK field below, whose value is 1, so
     * only a child activity that returns 1 causes a refresh.
     */
    private static int RESULT_LOAD_IMG = 1;
    private static int RESULT_OK = 1;
    String imgDecodableString, method = "mpesa";
    InternetConnection inte;

    /* Server Connection */
    JSONHelperHttps connect;
    /* Toolbar */
    Toolbar toolbar;

    Typeface typefaceB, typefaceR;

    /**
     * payments_list holds every channel this country offers; _payments_list is the subset the
     * adapter displays, and getPayments rebuilds it from the server's answer.
     */
    ArrayList<PaymetModel> payments_list, _payments_list;

    RecyclerView payment_list_tv;
    PaymentListAdapter paymentListAdapter;
    Basic basic;


    /*
     * Create Tab Views
     * */

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout

        View rootView = inflater.inflate(R.layout.wallet, container, false);



        // This local shadows the toolbar field; the field is assigned the same view further down.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Null when the host activity has no support action bar; then the title and up button are
        // left unset.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle(getString(R.string.wallet));
        }

        /* UI Map */
        profile_body = rootView.findViewById(R.id.profile_body);
        sign_block_tv = rootView.findViewById(R.id.sign_in_block);
        sign_in_tv = rootView.findViewById(R.id.sign_in);
        currency_tv = rootView.findViewById(R.id.currecy);
        payment_list_tv = rootView.findViewById(R.id.payment_list);
        // The layout manager must be set before the adapter is attached in setPayments, or the
        // list draws nothing.
        payment_list_tv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Loaded before the reference text, the balance check and setPayments, because all of them
        // read these preferences.
        mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        /* Login At User Profile Block */
        sign_in_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));
            }
        });

        toolbar = rootView.findViewById(R.id.toolbar);

        /* UI Map */
        amount = rootView.findViewById(R.id.amount);
        topup = rootView.findViewById(R.id.topup);

        // The reference string is filled with the stored mpaper_id wrapped in a coloured font tag,
        // and Html.fromHtml turns that markup into styled text.
        topup.setText(Html.fromHtml(String.format(getString(R.string.reference),
                "<font color=\"#ec008c\">" + mpPref.getString("mpaper_id", "") + "</font>")));


        currency_tv.setText("Units");

        typefaceR = Typeface.createFromAsset(getActivity().getAssets(), "fonts/VodafoneRg.ttf");
        typefaceB = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/VodafoneExBd.ttf");

        // The up arrow sends a "go_to_tab" broadcast instead of popping the fragment, so whatever
        // listens for that action decides where to go.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("go_to_tab"));
            }
        });


        // basic must exist before checkBalance, which posts through it.
        basic = new Basic();
        // Source 1 closes its progress dialog at once, so this first load happens without a
        // blocking dialog.
        checkBalance(1);

        /* Check Internet Connection */
        inte = new InternetConnection(getActivity());
        // inte is only used by refresh and the reload menu item, so it is ready before either can
        // run.
        setProfile();
        topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        amount.setOnClickListener(refresh_amount);
        // Needs payment_list_tv and mpPref, both set above.
        setPayments();
        return rootView;
    }

    /**
     * Builds the full channel list for the default country, shows a copy of it at once, and maps a
     * tapped row to its channel code before asking the server which channels to keep. For any
     * other country both lists start empty, and because getPayments keeps only codes found in
     * payments_list, they stay empty.
     */
    private void setPayments() {
        payments_list = new ArrayList<PaymetModel>();
        _payments_list = new ArrayList<PaymetModel>();

        String currency = mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY);

        if (currency.equals(Constant.DEFAULT_COUNTRY)) {

            // The second argument is the channel code that the switch below and the server's
            // channels array both use.
            payments_list.add(new PaymetModel(R.mipmap.vodacom, 0));
            payments_list.add(new PaymetModel(R.mipmap.tigo_icon, 1));
            payments_list.add(new PaymetModel(R.mipmap.airtel_icon, 2));
            payments_list.add(new PaymetModel(R.mipmap.halopesa, 5));
        }

        // The copy is shown right away, so the list appears before the server replies.
        _payments_list.addAll(payments_list);
        paymentListAdapter = new PaymentListAdapter(getActivity(), _payments_list);
        payment_list_tv.setAdapter(paymentListAdapter);
        paymentListAdapter.SetOnItemClickListener(new PaymentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position is the row in the filtered list, so the channel code comes from the
                // model. For example, if the server returns [0, 5], row 1 holds code 5 and opens
                // the instruction screen.
                int position_int = _payments_list.get(position).getPosition();
                switch (position_int) {
                    case 0:
                        // Request code 200 brings a refresh in onActivityResult when the activity
                        // returns.
                        startActivityForResult(new Intent(getActivity(), VodacomPayments.class), 200);
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), TigoPayments.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), AirtelPayments.class));
                        break;
                    case 3:
                        //DPO - card payments
                        Basic.setAnalyticsEvent(getContext(), "CardPayments");
                        DPO();
                        break;
                    case 4:
                        ecocashTopUp();
                        break;
                    case 5:
                        // Opens the generic instruction screen with the instruction string array
                        // and a title string as extras.
                        startActivity(new Intent(getContext(), MpesaPayment.class).putExtra("info", R.array.halopesa_instruction).putExtra("title", "halopesa"));
                        break;

                }

            }
        });

        getPayments();
    }


    /**
     * Puts stored preferences on screen: it formats the saved balance and shows either the profile
     * body or the sign-in block. Any exception is logged and stops the remaining steps. For
     * example, a non-numeric balance makes parseFloat throw, so the amount keeps its old text and
     * the visibility is not switched.
     */
    public void setProfile() {
        try {

            if (mpPref.contains("mpaper_id")) {
                if (!mpPref.getString("phone", "").equals("")) {
                    if (mpPref.getString("phone", "").startsWith("+255")) {
                        // Swaps the country prefix for a leading zero, so "+255712345678" becomes
                        // "0712345678".
                        String phoneno = mpPref.getString("phone", "").replace("+255", "0");

                        String.format(getString(R.string.your_reference_two),
                                "<b><font color=\"#ed1c24\">" + phoneno + "</b></font>");


                    }

                }

            }
            if (mpPref.contains("balance")) {

                // The pattern groups thousands and keeps at most two decimals, so "12345.678" is
                // shown as "12,345.68" and "500" as "500".
                String price = new DecimalFormat("#,###.##").format(Float.parseFloat(mpPref.getString("balance", "0")));
                amount.setText(price);


            }
            // Whether a token is stored is the only sign-in check made here.
            if (mpPref.contains("token")) {
                profile_body.setVisibility(View.VISIBLE);
                sign_block_tv.setVisibility(View.GONE);
            } else {
                sign_block_tv.setVisibility(View.VISIBLE);
                profile_body.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            Log.i("ERROR", e.getMessage());
        }
    }

    /**
     * Requests the balance through GetProfile, sending "0" as the token when none is stored, and
     * shows a toast instead when there is no connection.
     */
    private void refresh() {
        try {
            JSONObject json = new JSONObject();
            Log.i("mytoken", "refreshing balance");
            json.put("token", mpPref.getString("token", "0"));

            GetProfile taks = new GetProfile();
            if (inte.isConnectingToInternet()) {
                taks.execute(json);

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void localTel() {
        // The network operator code decides between the local and the other telecom top up screen
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        tMgr.getNetworkOperatorName();
        // getNetworkOperator gives the digits of the registered network, so a device that is not
        // registered opens the other-telecom screen.
        String Operator = tMgr.getNetworkOperator();
        if (Operator.equals("64004")) {
            startActivity(new Intent(getActivity(), LocalTopUp.class));
        } else {
            startActivity(new Intent(getActivity(), OtherTelecom.class));
        }
    }

    /**
     * Unlike the first load, source 2 keeps the progress dialog up until the balance response
     * arrives.
     */
    View.OnClickListener refresh_amount = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Basic.setAnalyticsEvent(getContext(), "Refresh");
            checkBalance(2);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preferences so a balance saved while this fragment was hidden shows up when
        // it returns.
        setProfile();
        Basic.setAnalyticsScreenName(getContext(), "Wallet");
    }

    /**
     * Balance request run as an AsyncTask. A non-cancelable dialog is shown on the UI thread, the
     * JSON body is posted in the background, and the reply is parsed back on the UI thread. The
     * task uses the fragment's ringProgressDialog and connect fields.
     */
    private class GetProfile extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ringProgressDialog = ProgressDialog.show(getActivity(),
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.slogand), true);
            ringProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            /*
             * Connection
             */
            String res = null;
            connect = new JSONHelperHttps(getActivity());
            res = connect.connect(params[0], "", "https://payments.example/app-api/v1/users/balance");

            return res;

        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // Closes the dialog on cancel too, so it does not stay on screen.
            ringProgressDialog.dismiss();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Dismissed before parsing, so the dialog closes even when the result is null or
            // malformed.
            ringProgressDialog.dismiss();


            if (result != null) {
                try {

                    JSONObject json = new JSONObject(result);


                    // getInt throws when "error" is missing; the catch below then skips saving,
                    // and the balance stays as it was.
                    int status = json.getInt("error");

                    // An error value of 1 only logs an "Unauthorized" message; nothing is saved
                    // and no message is shown to the user.
                    if (status == 1) {

                        if (json.has("message")) {
                            String message = json.getString("message");
                            if (message.equals("Unauthorized")) {
                                Log.i("mytoken", "Unauthorized");
                            }
                        }
                    } else {


                        // Any other error value counts as success, and the raw amount string is
                        // saved so that setProfile can format it.
                        SharedPreferences.Editor mpEd = mpPref.edit();

                        /* Save the balance */
                        mpEd.putString("balance", json.getString("amount"));


                        mpEd.apply();

                        setProfile();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        MenuItem reload = menu.findItem(R.id.reload);

        // Without a token the reload item keeps whatever visibility the menu resource gives it.
        if (mpPref.contains("token")) {
            reload.setVisible(true);
        }


        super.onCreateOptionsMenu(menu, inflater);

    }

    /*
     * Handle Toolbar Options
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Same request as refresh(), run from the toolbar's reload item; returning true marks
            // the item as handled.
            case R.id.reload:
                try {

                    JSONObject json = new JSONObject();

                    json.put("token", mpPref.getString("token", "0"));


                    GetProfile taks = new GetProfile();
                    if (inte.isConnectingToInternet()) {
                        taks.execute(json);

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);


        // RESULT_OK here is this class's field with value 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
/* Reload app Info */
                case 400:

                    // Request code 400 comes from the card-payment screen opened by initDPO.
                    refresh();
                    break;

                case 200:

                    // Request code 200 comes from the channel 0 payment activity.
                    refresh();
                    break;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

    }


    /**
     * Posts a payment request with currency and country code to the cassava endpoint; it shows the
     * server's message only when status is 0, and stays silent otherwise.
     */
    private void ecoCash(String currency, String countryCode, String account, String amount) {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Almost there");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                progressDialog.dismiss();
                if (res != null) {
                    Log.i("Wallet Response", res);
                    try {
                        JSONObject json = new JSONObject(res);
                        // A missing "status" throws; the exception is caught and only logged.
                        int status = json.getInt("status");
                        if (status == 0) {

                            Toast.makeText(getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }
        };
        try {

            JSONObject json = new JSONObject();
            json.put("token", Basic.preferences(getActivity()).getString("token", ""));
            json.put("account", account);
            json.put("amount", amount);
            json.put("country_code", countryCode);
            json.put("currency", currency);


            basic.post(getActivity(), json, "https://payments.example/app-api/v1/wallet/cassava", callBack);
        } catch (JSONException e) {

        }

    }

    /**
     * Asks the server which channels to show for the selected country, and on a "success" message
     * rebuilds the displayed list in the server's order. Codes with no matching model are dropped:
     * for [5, 0, 7], rows become 5 then 0. Any other message leaves the full copy on screen, and a
     * reply with no "message" key throws and is only logged.
     */
    private void getPayments() {

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {

                if (res != null) {
                    Log.i("Wallet Response", res);
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.getString("message").equals("success")) {

                            JSONArray channels = json.getJSONArray("channels");

                            // Cleared first, so a repeated reply does not duplicate rows.
                            _payments_list.clear(); //clear the list of payment channels
                            for (int i = 0; i < channels.length(); i++) {

                                // Declared final so the anonymous predicate can capture it.
                                final  int channel = channels.getInt(i);

                                //search and add the paymet channel to the list
                                PaymetModel paymetModel = Iterables.tryFind(payments_list, new Predicate<PaymetModel>() {
                                    @Override
                                    public boolean apply(PaymetModel input) {
                                        return input.getPosition() == channel;
                                    }
                                }).orNull();
                                // orNull returns null when no model has this code, and such codes
                                // are skipped.
                                if(paymetModel != null){
                                    _payments_list.add(paymetModel);
                                }
                            }
                            // Tells the RecyclerView to re-bind, since the adapter's list was
                            // changed in place.
                            paymentListAdapter.notifyDataSetChanged();
                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }
        };
        try {

            JSONObject json = new JSONObject();
            json.put("token", Basic.preferences(getActivity()).getString("token", ""));
            json.put("country", mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY));
            json.put("platform",1);

            basic.post(getActivity(), json, "https://payments.example/app-api/v1/wallet/channels", callBack);
        } catch (JSONException e) {

        }

    }

    /**
     * Posts an account and amount for the mobile-money push. The server's message is always shown,
     * with a second prompt toast when status is 1. If parsing fails, the prompt toast is still
     * shown.
     */
    private void ecoCash(String account, String amount) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Almost there");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                progressDialog.dismiss();
                if (res != null) {
                    Log.i("Wallet Response", res);
                    try {
                        JSONObject json = new JSONObject(res);
                        // getString throws when "message" is missing, and the catch below then
                        // shows the prompt toast instead.
                        Toast.makeText(getContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                        int status = json.getInt("status");
                        if (status == 1) {
                            Toast.makeText(getContext(), "Please wait for USSD Push to Approve Payment, Or You can Approve under Make Payment", Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        Toast.makeText(getContext(), "Please wait for USSD Push to Approve Payment, Or You can Approve under Make Payment", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

            }
        };
        try {

            JSONObject json = new JSONObject();
            json.put("token", Basic.preferences(getActivity()).getString("token", ""));
            json.put("account", account);
            json.put("amount", amount);


            basic.post(getActivity(), json, "https://payments.example/app-api/v1/wallet/ecoCash", callBack);
        } catch (JSONException e) {

        }
    }


    /**
     * Posts the card payer's details and the selected country. A reply with a "url" opens the DPO
     * activity with that url and the transaction id, for request code 400. A null reply shows an
     * error toast, and a reply without "url" does nothing.
     */
    private void initDPO(String amount, String currency, String fname, String lname, String phone, String email, String code) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Almost there");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                progressDialog.dismiss();
                if (res != null) {
                    Log.i("Online Wallet Response", res);
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.has("url")) {
                            // getString throws if "transaction_id" is missing; the exception is
                            // caught and logged, and no screen opens.
                            startActivityForResult(new Intent(getActivity(), DPO.class)
                                    .putExtra("transaction_id", json.getString("transaction_id"))
                                    .putExtra("url", json.getString("url")), 400);

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else {
                    Log.i("res", "NULL");

                    Toast.makeText(getContext(), "Something went wrong,Please try again", Toast.LENGTH_LONG).show();
                }

            }
        };
        try {

            JSONObject json = new JSONObject();
            json.put("token", Basic.preferences(getActivity()).getString("token", ""));
            json.put("amount", amount);
            json.put("currency", currency);
            json.put("fname", fname);
            json.put("lname", lname);
            json.put("phone", phone);
            json.put("email", email);
            json.put("code", code);
            json.put("item_name", "Top Up Account");
            json.put("country", mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY));


            basic.post(getActivity(), json, "https://payments.example/app-api/v1/wallet/DPO", callBack);
        } catch (JSONException e) {

        }
    }


    /**
     * Shows the card top-up dialog, prefilled from preferences with email, phone without its plus
     * sign, and first and last name, then hands the entered values to initDPO.
     */
    public void DPO() {


        final View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pdo_topup, null);


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);

        final EditText amount_tv = promptsView.findViewById(R.id.amount);
        final Spinner currency_tv = promptsView.findViewById(R.id.currency);
        final EditText fname_tv = promptsView.findViewById(R.id.fname);
        final EditText lname_tv = promptsView.findViewById(R.id.lname);
        final EditText email_tv = promptsView.findViewById(R.id.email);
        final EditText phone_tv = promptsView.findViewById(R.id.phone);
        final CountryCodePicker code = promptsView.findViewById(R.id.code);


        // The spinner's selected index is mapped back to this list to get the currency title sent
        // to the server.
        final ArrayList<SpinnerItemModel> currencies = new ArrayList<>();
        currencies.add(new SpinnerItemModel("TZS", "TZS"));
        currencies.add(new SpinnerItemModel("USD", "USD"));
        MpaperSpinnerAdapter currenciesAdapte = new MpaperSpinnerAdapter(getActivity(), R.layout.spinner_item, currencies);
        currency_tv.setAdapter(currenciesAdapte);

        email_tv.setText(mpPref.getString("email", ""));
        String phone_no_with_code = mpPref.getString("phone", "");
        // Drops the leading plus, so "+255712345678" becomes "255712345678"; the length check
        // leaves a lone "+" as it is.
        if (phone_no_with_code.startsWith("+") && phone_no_with_code.length() > 1) {
            phone_no_with_code = phone_no_with_code.substring(1, phone_no_with_code.length());

        }
        phone_tv.setText(phone_no_with_code);


        if (mpPref.contains("names")) {
            String names = mpPref.getString("names", "");
            // Splits on single spaces: "A B C" fills first name A and last name B and drops C. An
            // empty stored name gives one empty part, which clears the first-name field.
            String[] _names = names.split(" ");
            if (_names.length > 1) {
                fname_tv.setText(_names[0]);
                lname_tv.setText(_names[1]);

            } else if (_names.length == 1) {

                fname_tv.setText(_names[0]);

            }

        }


        alertDialogBuilder.setTitle(getString(R.string.top_up_account_title));

        alertDialogBuilder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String amount = amount_tv.getText().toString();
                String fname = fname_tv.getText().toString();
                String lname = lname_tv.getText().toString();
                // The field passes through getPhone, so the 12-digit prefilled number like
                // "255712345678" is sent as it is.
                String phone = getPhone(phone_tv.getText().toString());
                String email = email_tv.getText().toString();
                String phoneCode = code.getSelectedCountryNameCode();

                // An empty amount closes the dialog without any request. The other fields are not
                // checked, so an empty phone from getPhone is still sent.
                if (!amount.equals("")) {
                    initDPO(amount, currencies.get(currency_tv.getSelectedItemPosition()).getTitle(), fname, lname, phone, email, phoneCode);
                }


            }
        });

        // close button just dismisses the dialog
        alertDialogBuilder.setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        // Set so that only the two buttons close the dialog, not a back press or an outside tap.
        alertDialogBuilder.setCancelable(false);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Normalises the phone typed in the card dialog before it is sent. A leading "0" is always
     * stripped, whatever the length: "0712345678" becomes "712345678". Otherwise, input of 10, 11
     * or more than 12 characters or of 5 or fewer becomes an empty string, and anything from 6 to 9
     * characters, or the 12 of an international number such as the prefilled "255712345678",
     * passes through unchanged.
     */
    public String getPhone(String phone) {
        if (phone.startsWith("0")) {
            return phone.substring(1);
        } else if (phone.length() >= 10 && phone.length() != 12) {
            return "";
        } else if (phone.length() <= 5) {
            return "";
        } else {
            return phone;
        }

    }


    /**
     * Shows the mobile-money dialog and posts the trimmed amount and the unmasked account digits
     * through the two-argument ecoCash. Neither value is checked for being empty before the post.
     */
    public void ecocashTopUp() {


        final View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_ecocash_topup, null);


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView);

        final EditText amount_tv = promptsView.findViewById(R.id.amount);
        final MaskedEditText acount_tv = promptsView.findViewById(R.id.phone);


        alertDialogBuilder.setTitle(getString(R.string.top_up_account_title));

        alertDialogBuilder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String amount = amount_tv.getText().toString().trim();
                String account = acount_tv.getUnmaskedText().trim();

                ecoCash(account, amount);

            }
        });

        // close button just dismisses the dialog
        alertDialogBuilder.setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        alertDialogBuilder.setCancelable(false);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Posts the stored token to the balance endpoint; on reply it writes the amount straight into
     * the balance view and saves it to preferences. Source 1 runs without a visible dialog, and
     * any other value keeps the dialog until the reply. A reply without "amount" throws before
     * anything is changed.
     */
    private void checkBalance(final int source) {

        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "Please wait", "Almost there");
        progressDialog.setCancelable(false);
        // source 1 checks silently without keeping the progress dialog
        if(source == 1){
            progressDialog.dismiss();
        }

        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String res) {
                // For source 1 the dialog is already dismissed, and dismissing it again has no
                // effect.
                progressDialog.dismiss();
                if (res != null) {
                    try {
                        JSONObject json = new JSONObject(res);
                        // The raw string is shown unformatted; for example "12345.5" appears as is
                        // until setProfile formats it to "12,345.5" on the next resume.
                        amount.setText(json.getString("amount"));
                        SharedPreferences.Editor spe = mpPref.edit();
                        spe.putString("balance", json.getString("amount"));
                        spe.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        };
        try {
            JSONObject json = new JSONObject();
            json.put("token", Basic.preferences(getContext()).getString("token",""));
            basic.post(getContext(), json, "https://payments.example/app-api/v1/users/balance", callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
