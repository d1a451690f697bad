/*
 * Runs the paper purchase flow and turns the server's verdict into local actions. buyCheck posts a
 * pre-check and, on any non-null reply, pay_paper_now posts the actual buy request. The reply goes
 * to payPaperRespond, which reads the "action" field and then adds a library row through addPaper
 * and starts a download, stores a new balance, sends the user to a payment screen, or shows an
 * error dialog through showError. The static pay_paper_now and the two AsyncTask classes post to a
 * second endpoint through JSONHelperHttps and meet an unauthorized reply by logging out. Instance
 * methods share one progress dialog field, and each step that shows a dialog replaces it.
 */
package tz.co.smartcodes.mpaper.payments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.appsflyer.AppsFlyerLib;
import com.facebook.accountkit.internal.AccountKitController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.DeviceName;
import tz.co.smartcodes.mpaper.DownloadIntentService;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.LocalTopUp;
import tz.co.smartcodes.mpaper.OtherTelecom;
import tz.co.smartcodes.mpaper.PaperBuyied;
import tz.co.smartcodes.mpaper.PaperDetails;
import tz.co.smartcodes.mpaper.PayList;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.adaptar.ListPaperAdaptar;

public class PayPaper {
    Context context ;
    /**
     * Assigned only in the instance pay_paper_now; goToTopUp reads it, so on the same object that
     * call has to come first.
     */
    SharedPreferences mpPref ;
    JSONHelperHttps connect ;
    /**
     * Shared by buyCheck, pay_paper_now and GetAccount; each overwrites it with a new
     * non-cancelable dialog, so a later dismiss reaches only the most recent one.
     */
    ProgressDialog ringProgressDialog;
    Basic basic ;
    AlertDialog alertDialog;
    TextView info,title,action ,cancel ;
    Intent i ;
    ProgressBar loadItem ;
    JSONArray products ;
    JSONObject data ;
    DBHelper mydb ;
    Runnable runnable;
    ListPaperAdaptar adapter ;
    ActionBar actionBar ;
    float price_int,amount_int  ;
    PaperBuyied paperBuyied ;

    public PayPaper(Context context) {
        this.context = context;
        paperBuyied = new PaperBuyied(context);
    }


    /**
     * Posts token, paper_id and country "tz" to the buy_check endpoint using the application
     * context from AccountKitController, while a blocking dialog is shown. The callback dismisses
     * that dialog first and, for any non-null reply whatever its content, starts the real purchase
     * with pay_paper_now.
     */
    public void buyCheck(final String paper_id) {
        Basic.setAnalyticsScreenName(context,"Pay Full Price");
        Basic.setFirebaseEvent(context,"Pay Full Price","Pay Full Price", "text");
        basic = new Basic();
        ringProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);
        ClientCallBack clientCallBack = new ClientCallBack() {
            @Override
            public void response(String respond) {
                ringProgressDialog.dismiss();
                if (respond != null){
                    pay_paper_now(paper_id);
                }
            }
        };
        try {
            JSONObject params = new JSONObject();
            // The token comes from Basic.preferences; a missing entry is sent as an empty string.
            params.put("token",Basic.preferences(AccountKitController.getApplicationContext()).getString("token",""));
            params.put("paper_id",paper_id);
            params.put("country","tz");
            basic.post(AccountKitController.getApplicationContext(),params,"https://publisher.example/app-api/v1/papersTest/buy_check",clientCallBack);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the purchase itself: device id, paper id, payment_method 1 and the stored token go to
     * the buy endpoint. A parsed reply is handed to payPaperRespond unless its message is
     * "Unauthorized request", which logs the user out instead.
     */
    public void pay_paper_now(String paper_id) {
        Log.i("Buy Paper","response");

        ringProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.verify_payment), true);
        ringProgressDialog.setCancelable(false);
        // Kept in the field because goToTopUp later reads the stored phone from it.
        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        String device_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The device id joins the Android ID and the device name with a hyphen, so an ANDROID_ID
        // of "a1b2" and a name of "Pixel 5" give "a1b2-Pixel 5".
        device_id = device_id + "-" + new DeviceName().getDeviceName();
        try {
            JSONObject param = new JSONObject();
            param.put("device", device_id);
            param.put("paper_id", paper_id);
            param.put("payment_method", 1);
            param.put("token", mpPref.getString("token", ""));
            ClientCallBack clientCallBack = new ClientCallBack() {
                @Override
                public void response(String string) {

                    // A null reply skips parsing and reaches the dismiss below directly; a reply
                    // that is not valid JSON is printed and then also reaches the dismiss.
                    if (string != null) {
                        Log.i("Buy Paper",string);
                        try {
                            JSONObject respond = new JSONObject(string);
                            if (respond.has("message")){
                                if (respond.getString("message").equals("Unauthorized request")){
                                    Basic.logout(context);
                                    return;
                                }
                            }
                            payPaperRespond(context, respond);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ringProgressDialog.dismiss();
                }
            };
            new Basic().post(context, param, "https://publisher.example/app-api/v1/papers/buy", clientCallBack);

        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * Static variant that needs no PayPaper instance. It builds the same device id but sends
     * platform 1 instead of payment_method, and posts through BuyPaper with action "buy", which
     * calls clientCallBack only for replies with error 0 that are not unauthorized.
     */
    public static void pay_paper_now(Context context, String paper_id, ClientCallBack clientCallBack) {

        SharedPreferences preferences = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_id = device_id + "-" + new DeviceName().getDeviceName();
        try {
            JSONObject param = new JSONObject();
            param.put("device", device_id);
            param.put("paper_id", paper_id);
            param.put("token", preferences.getString("token", ""));
            param.put("platform", 1);
            new BuyPaper(context, "buy", clientCallBack).execute(param);

        } catch (JSONException j) {
            j.printStackTrace();
        }
    }


    /**
     * Records a bought paper locally and announces it. The row is stored with status
     * "downloading_status" and today's date formatted as yyyy-MM-dd with the English locale, so
     * the digits stay ASCII whatever the device locale. The "add_paper" broadcast carries paper_id
     * to any registered receiver.
     */
    public static void addPaper(Context context,String pdf_title,String paper_title,String paper_id,String paper_img,String paper_type,String paper_date,int size) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DBHelper db = new DBHelper(context);
        db.insertPaper(paper_title, paper_img, paper_type, paper_date, df.format(new Date()), "downloading_status", paper_id, pdf_title,size);
        Intent i = new Intent("add_paper");
        i.putExtra("paper_id", paper_id);
        Log.i("paper_id", paper_id);
        context.sendBroadcast(i);
    }

    /**
     * Shows a non-cancelable prompt with the given title and text; No only closes it and Yes picks
     * a top-up screen. Phones without a "+255" prefix go to PayList. "+255" phones go to
     * LocalTopUp when the network operator code is "64004" and to OtherTelecom otherwise.
     */
    public void goToTopUp(String popTitle,String popInfo){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        final TextView yes = (TextView) view.findViewById(R.id.yes);
        final TextView no = (TextView) view.findViewById(R.id.no);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView message = (TextView) view.findViewById(R.id.info);
        title.setText(popTitle);
        message.setText(popInfo);
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LocalTopUp.class);
                alertDialog.dismiss();
                // Defaults to "+255" when no phone is stored; substring(0,4) needs at least four
                // characters, so a stored value shorter than that throws.
                String phone = mpPref.getString("phone","+255");
                String prefix = phone.substring(0,4);
                if (!prefix.equals("+255")){
                    intent = new Intent(context, PayList.class);
                }
                else {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    manager.getNetworkOperatorName();
                    // getNetworkOperator returns the MCC and MNC as one string, compared here as a
                    // whole.
                    String carrierid = manager.getNetworkOperator();
                    if (!carrierid.equals("64004")){
                        intent = new Intent(context, OtherTelecom.class);
                    }


                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static non-cancelable error dialog: the back key does not close it, only the done view does.
     */
    public static void showError(final Context context,String title,String message){

        View view = LayoutInflater.from(context)
                .inflate(R.layout.pop_error, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        final TextView yes = (TextView) view.findViewById(R.id.done);
        final TextView title_tv = (TextView) view.findViewById(R.id.title);
        final TextView msg = (TextView) view.findViewById(R.id.info);
        title_tv.setText(title);
        msg.setText(message);
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                alertDialog.dismiss();
            }
        });
    }

    /**
     * Acts on a buy reply. A message other than "success" shows an error, with its own text for
     * "Unauthorized request". A success reply is routed by its "action" value, and an action
     * matching none of the branches does nothing. Any missing key or parse failure lands in the
     * broad catch at the end and is only printed, so steps already taken, such as an inserted row,
     * stay in place.
     */
    public static void payPaperRespond(Context context,JSONObject respond){

        SharedPreferences preferences = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        DBHelper db = new DBHelper(context);

        try {
            // Read before the success check, so a reply without "message" goes straight to the
            // catch.
            String message = respond.getString("message");
            if (respond.getString("message").equals("success")) {
                String status = respond.getString("action");
                if (status.equals("locked")) {
                    // The server message becomes the dialog title and the locked_device text its
                    // body.
                    showError(context, message, context.getResources().getString(R.string.locked_device));
                } else if (status.equals("mine")) {
                    // For "mine" the paper is added and downloaded only when the local database
                    // has no row for its id; an existing row brings the already_buy dialog instead
                    // of a second download.
                    Cursor paperCursor = db.getPaper(respond.getString("paper_id"));
                    int paperCount = paperCursor.getCount();
                    paperCursor.close();
                    if (paperCount == 0) {
                        String paper_id = respond.getString("paper_id"), paper_title = respond.getString("title"), paper_type = respond.getString("paper"), paper_img = respond.getString("cover");
                        addPaper(context,respond.getString("pdf_file"),paper_title,paper_id,paper_img,paper_type,respond.getString("date"),respond.getInt("size"));
                        DownloadIntentService.startActionDownload(context, respond.getString("paper_id"), respond.getString("paper"),respond.getString("pdf_file"), paper_title);
                        HashMap<String, Object> eventValue = new HashMap<String, Object>();
                        // The event is logged with an empty value map.
                        AppsFlyerLib.getInstance().logEvent(
                                AccountKitController.getApplicationContext(),
                                "Downloaded Publication",
                                eventValue);
                    } else {
                        showError(context, message, context.getResources().getString(R.string.already_buy));
                    }

                } else if (status.equals("subscriber")) {
                    // A subscriber gets the paper added and downloaded without any change to the
                    // stored balance.
                    String paper_id = respond.getString("paper_id"), paper_title = respond.getString("title"), paper_type = respond.getString("paper"), paper_img = respond.getString("cover");
                    addPaper(context,respond.getString("pdf_file"),paper_title,paper_id,paper_img,paper_type,respond.getString("date"),respond.getInt("size"));
                    Basic.setFirebaseEvent(context,"subscriber-pay-paper","PayPaper","text");
                    DownloadIntentService.startActionDownload(context, respond.getString("paper_id"), respond.getString("paper"),respond.getString("pdf_file"), paper_title);
                }
                else if (status.equals("pay")) {
                    String paper_id = respond.getString("paper_id"), paper_title = respond.getString("title"), paper_type = respond.getString("paper"), paper_img = respond.getString("cover");
                    addPaper(context,respond.getString("pdf_file"),paper_title,paper_id,paper_img,paper_type,respond.getString("date"),respond.getInt("size"));
                    // A paid purchase stores the server's new balance string before the download
                    // starts.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("balance", respond.getString("balance"));
                    edit.apply();
                    Basic.setFirebaseEvent(context,"pay-paper","PayPaper","text");
                    DownloadIntentService.startActionDownload(context, respond.getString("paper_id"), respond.getString("paper"),respond.getString("pdf_file"), paper_title);
                } else if (status.equals("free")) {
                    String paper_id = respond.getString("paper_id"), paper_title = respond.getString("title"), paper_type = respond.getString("paper"), paper_img = respond.getString("cover");
                    addPaper(context,respond.getString("pdf_file"),paper_title,paper_id,paper_img,paper_type,respond.getString("date"),respond.getInt("size"));
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("balance", respond.getString("balance"));
                    edit.apply();
                    String pop_title = context.getString(R.string.payment);

                    // Remaining free papers are 3 minus the server's spend count: spend "1" gives
                    // "2", and spend "3" gives "0", which swaps in the free_end text. A
                    // non-numeric spend throws NumberFormatException, caught below.
                    String value = String.valueOf(3 - Integer.parseInt(respond.getString("spend")));

                    String message1 = String.format(context.getResources().getString(R.string.free_spend), value);

                    if (value.equals("0")) {
                        message1 = context.getString(R.string.free_end);
                    }
                    DownloadIntentService.startActionDownload(context, respond.getString("paper_id"), respond.getString("paper"),respond.getString("pdf_file"), paper_title);

                } else if (status.equals("less")) {
                    // Insufficient balance. After the event is logged, the user is routed by the
                    // code from Basic.getDeviceID: "64002" starts Basic.PayNow with the paper
                    // price, "64005" and "64004" open instruction screens with different
                    // instruction arrays, and any other code broadcasts "go_to_tab" with tab 2.
                    HashMap<String, Object> eventValue = new HashMap<String, Object>();
                    AppsFlyerLib.getInstance().logEvent(
                            AccountKitController.getApplicationContext(),
                            "Insufficient Balance",
                            eventValue);
                    Log.i("TELECOM ID",Basic.getDeviceID(context));
                    if (Basic.getDeviceID(context).equals("64002")){
                        Basic.PayNow(context,"paper",respond.getString("paper_id"),respond.getString("price"));
                    }
                    else if (Basic.getDeviceID(context).equals("64005")){
                        Intent intent = new Intent(context,MpesaPayment.class).putExtra("info", R.array.airtel_instruction).putExtra("title","airtel money");
                        context.startActivity(intent);
                    }

                    else if (Basic.getDeviceID(context).equals("64004")) {
                        Intent intent = new Intent(context, VodacomPayments.class).putExtra("info", R.array.mpesa_instruction).putExtra("title","mpesa");
                        context.startActivity(intent);
                    }
                    else {
                        Intent i = new Intent("go_to_tab");
                        i.putExtra("tab",2);
                        context.sendBroadcast(i);
                        // An exact class match, so a subclass of PaperDetails is not closed. When
                        // it matches, the cast to Activity holds and the caller receives RESULT_OK
                        // with tab 2.
                        if (context.getClass().equals(PaperDetails.class)){
                            Intent data = new Intent();
                            data.putExtra("tab",2);
                            ((Activity)context).setResult(Activity.RESULT_OK,data);
                            ((Activity)context).finish();
                        }


                    }
                } else if (status.equals("invalid_category")) {

                    showError(context, message, context.getResources().getString(R.string.invalid_category));

                }
            } else {
                // Other failures show the server message as both title and text.
                if (message.equals("Unauthorized request")){
                    showError(context,context.getString(R.string.unauth),context.getString(R.string.unauth_info));
                }
                else {
                    showError(context, message, message);
                }


            }

        } catch (Exception j) {
            j.printStackTrace();
        }


    }


    /**
     * Static, so it keeps no reference to a PayPaper. It owns its own dialog, shown in
     * onPreExecute on the UI thread and dismissed in onPostExecute or onCancelled.
     */
    private static class BuyPaper extends AsyncTask<JSONObject, String, String> {
        Context context;
        ClientCallBack clientCallBack;
        ProgressDialog ringProgressDialog;
        String action;

        BuyPaper(Context c, String action, ClientCallBack clientCallBack) {
            this.action = action;
            this.clientCallBack = clientCallBack;
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.verify_payment), true);
            ringProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(JSONObject... params) {

            String re = null;
            JSONHelperHttps connect = new JSONHelperHttps(context);
            String url = "https://publisher.example/admin/apiv9/delagateUser.php";
            // connect runs on the background thread and gets the first params object together with
            // the action string.
            re = connect.connect(params[0], action, url);
            // A null from connect is logged as text, so onPostExecute can still report
            // error_03.
            Log.i("Result", String.valueOf(re));
            return re;
        }

        @Override
        protected void onCancelled(String s) {
            ringProgressDialog.dismiss();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);

                    // getInt throws JSONException when "error" is absent, which lands in the catch
                    // below.
                    int error = object.getInt("error");
                    if (error == 0) {
                        if (object.has("message")){
                            if (object.getString("message").equals("Unauthorized request")){
                                // Logs out and stops; clientCallBack is not called for this reply.
                                Basic.logout(context);
                                return;
                            }
                        }
                        clientCallBack.response(result);


                    } else {
                        String message = context.getResources().getString(R.string.error_01);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    String message = context.getResources().getString(R.string.error_02);
                }
            } else {
                String message = context.getResources().getString(R.string.error_03);
            }
            ringProgressDialog.dismiss();
        }


    }

    /**
     * Inner, not static: it writes the outer ringProgressDialog and connect fields and uses the
     * outer context. Replies with error 0 go straight to payPaperRespond rather than to a
     * callback.
     */
    private class GetAccount extends AsyncTask<JSONObject, String, String> {

        String action;

        GetAccount(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.verify_payment), true);
            ringProgressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(JSONObject... param) {
            String re;
            connect = new JSONHelperHttps(context);
            String url = "https://publisher.example/admin/apiv9/delagateUser.php";

            re = connect.connect(param[0], action, url);
            Log.i("Result", String.valueOf(re));
            return re;
        }

        @Override
        protected void onCancelled(String s) {
            ringProgressDialog.dismiss();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);

                    int error = object.getInt("error");
                    if (error == 0) {
                        if (object.has("message")){
                            if (object.getString("message").equals("Unauthorized request")){
                                Basic.logout(context);
                                return;
                            }
                        }

                        payPaperRespond(context,object);



                    } else {
                        String message = context.getResources().getString(R.string.error_01);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    String message = context.getResources().getString(R.string.error_02);
                }
            } else {
                String message = context.getResources().getString(R.string.error_03);
            }
            ringProgressDialog.dismiss();
        }
    }


}
