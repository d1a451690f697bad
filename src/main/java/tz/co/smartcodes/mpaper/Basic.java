package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.interfaces.FilterCallBack;
import tz.co.smartcodes.mpaper.payments.TigoPesaOnline;
import tz.co.smartcodes.mpaper.server.AppConstant;

/**
 * Helpers shared by the old screens: session preferences, requests, analytics, paper files and the
 * search filter dialog.
 */
public class Basic {
    /**
     * A cached pool starts a new thread whenever no idle one is free, so concurrent posts never
     * queue behind a slow request. Idle threads are reused for later posts.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool();
    /**
     * Callbacks update views and show toasts, which must run on the main thread, so answers are
     * handed back through this handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Preference keys of the signed-in session, removed on logout. */
    private static final String[] SESSION_KEYS = {
            "token", "login_id", "username", "names", "phone", "email", "mpaper_id", "balance", "account_type"};

    public Basic() {
    }

    /**
     * POSTs the JSON object to url off the main thread and hands the body of the answer (null when
     * none came back) to the callback on the main thread.
     */
    public void post(Context context, final JSONObject data, final String url, final ClientCallBack callBack) {
        // The body is turned into text here, on the caller's thread, before the request thread
        // starts. Changes made to data after this call never reach the request. A null object is
        // sent as "{}".
        final String body = data == null ? "{}" : data.toString();
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread, so the request never blocks the UI. The result
                // may be null.
                final String result = JSONHelperHttps.post(url, body);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passing a null callback is allowed; sendLocation posts without wanting
                        // the answer.
                        if (callBack != null) {
                            callBack.response(result);
                        }
                    }
                });
            }
        });
    }

    /** The old screens' preferences file, "mpaper". */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
    }

    /**
     * Ends the session: removes the session keys (the language, country and layout choices stay)
     * and opens Login on a fresh task, so no screen of the old session stays behind it.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        // The editor's changes reach the in-memory preferences before apply returns, so Login
        // already finds no token even though the disk write is still pending.
        editor.apply();
        Intent login = new Intent(context, Login.class);
        login.putExtra("action", "login");
        // CLEAR_TASK only works together with NEW_TASK. Together they finish every activity of the
        // task, so Back cannot return to a signed-in screen. NEW_TASK also lets a non-activity
        // context start Login.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
    }

    /**
     * The SIM operator code (MCC and MNC, e.g. "64004" for Vodacom Tanzania) by which the payment
     * screens choose a route; empty when there is no SIM.
     */
    public static String getDeviceID(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service can be missing, so a null manager also gives "".
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** Same rule as ValidatorHelper.isValidEmail of the current version. */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when the text holds something other than blanks. */
    public static boolean isFilled(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** Deletes a file or a folder with everything in it; false when nothing was there. */
    public static boolean deleteDirectory(File path) {
        if (path == null || !path.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so a file skips the loop and is deleted directly.
        // A folder's children go first, because a folder that is not empty cannot be deleted.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        // The result covers only this path. If any child stays behind, the folder is not empty and
        // this is false too.
        return path.delete();
    }

    /**
     * Removes a downloaded paper from the device: its download records and its folder
     * (mpaper/&lt;paper&gt; under the app's external files).
     */
    public static void deletePape(Activity activity, String paperId) {
        DBHelper db = new DBHelper(activity);
        Cursor cursor = db.getPaper(paperId);
        try {
            // Every row of the id is removed, not just the first, since the same paper can have
            // several rows.
            while (cursor.moveToNext()) {
                String paper = cursor.getString(cursor.getColumnIndexOrThrow("paper"));
                db.deletePaper(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                deleteDirectory(new File(activity.getExternalFilesDir(null), "/mpaper/" + paper));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The label of a paper's button: "read" once the PDF in mpaper/&lt;paper&gt; has its full
     * size, "download" otherwise (the app's strings of those names).
     */
    public static String whatTodo(Context context, String paper, int size) {
        File folder = new File(context.getExternalFilesDir(null), "/mpaper/" + paper + "/");
        if (new GetPdfFiles().isCompleted(folder, size)) {
            return label(context, "read", "Read");
        }
        return label(context, "download", "Download");
    }

    /** Resource id of a named resource of the app, 0 when there is none. */
    public static int getResouceByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Logs a tap on something, as a select-content event named after it. */
    public static void setAnalyticsEvent(Context context, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /** Logs the screen being shown. */
    public static void setAnalyticsScreenName(Context context, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", bundle);
    }

    /** Logs a named event with the item it concerns and the item's content type. */
    public static void setFirebaseEvent(Context context, String event, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString("content_type", contentType);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /** Sends the device's last known position for the signed-in user; nothing without a session. */
    public static void sendLocation(Context context, String latitude, String longitude) {
        SharedPreferences preferences = preferences(context);
        // A session exists only while the "token" key is present, and logout removes it. Without
        // one, nothing is sent.
        if (!preferences.contains("token")) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("token", preferences.getString("token", ""));
            data.put("lt", latitude);
            data.put("lng", longitude);
            // The answer is dropped: no callback.
            new Basic().post(context, data, AppConstant.BASE_URL + "app-api/v1/users/location", null);
        } catch (JSONException e) {
            Log.w("Basic", "location not sent", e);
        }
    }

    /** Asks the server for the outcome of a payment transaction; the answer goes to callBack. */
    public static void verify(Context context, ClientCallBack callBack, String transactionId) {
        try {
            JSONObject data = new JSONObject();
            data.put("token", preferences(context).getString("token", ""));
            data.put("transaction_id", transactionId);
            new Basic().post(context, data, AppConstant.BASE_URL + "app-api/v1/wallet/checkTransaction", callBack);
        } catch (JSONException e) {
            Log.w("Basic", "verification not sent", e);
        }
    }

    /**
     * Starts an online Tigo Pesa payment for a paper or a subscription: the server opens the
     * transaction and TigoPesaOnline shows its payment page, with the type as its action.
     */
    public static void PayNow(final Context context, final String type, final String id, String price) {
        // A ProgressDialog needs an activity window, so other contexts get none. Every later
        // dismiss checks for null.
        final ProgressDialog progress = context instanceof Activity
                ? ProgressDialog.show(context, "Please wait", "Opening the payment page", true) : null;
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                if (progress != null) {
                    progress.dismiss();
                }
                try {
                    // A null response means no answer came back. It is treated like an answer
                    // without "url".
                    JSONObject answer = response == null ? null : new JSONObject(response);
                    if (answer != null && answer.has("url") && answer.has("transaction_id")) {
                        Intent pay = new Intent(type)
                                .setClass(context, TigoPesaOnline.class)
                                .putExtra("url", answer.getString("url"))
                                .putExtra("transaction_id", answer.getString("transaction_id"))
                                .putExtra("paper_id", id);
                        // A context that is not an activity can only start an activity with
                        // NEW_TASK.
                        if (!(context instanceof Activity)) {
                            pay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(pay);
                    } else if (answer != null && "Unauthorized request".equals(answer.optString("message"))) {
                        logout(context);
                    } else {
                        Toast.makeText(context, answer != null && answer.has("message")
                                ? answer.getString("message") : "Payment could not be started, please try again",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Payment could not be started, please try again", Toast.LENGTH_LONG).show();
                }
            }
        };
        try {
            JSONObject data = new JSONObject();
            data.put("token", preferences(context).getString("token", ""));
            data.put("type", type);
            data.put("id", id);
            data.put("amount", price);
            data.put("phone", preferences(context).getString("phone", ""));
            new Basic().post(context, data, AppConstant.BASE_URL + "app-api/v1/payments/tigo_online", callBack);
        } catch (JSONException e) {
            // No request was sent, so no callback will come to dismiss the dialog.
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    /**
     * Search dialog: a keyword and an optional date range. "Search" hands
     * {"keys", "from", "to"} to the callback (dates as year-month-day, month and day unpadded, the
     * form SearchResults sends; empty when not chosen).
     */
    public static void showFilter(final Context context, final FilterCallBack callBack) {
        // 16 dp turned into pixels; at density 2.0 this is 32 px, and the top gets half, 16 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding / 2, padding, 0);

        final EditText keys = new EditText(context);
        keys.setHint("Newspaper, magazine or title");
        keys.setSingleLine(true);
        form.addView(keys);
        final TextView from = dateField(context, "From date");
        form.addView(from);
        final TextView to = dateField(context, "To date");
        form.addView(to);

        new AlertDialog.Builder(context)
                .setTitle("Search")
                .setView(form)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Search", (dialog, which) -> {
                    try {
                        JSONObject filter = new JSONObject();
                        filter.put("keys", keys.getText().toString().trim());
                        // The tag is set only once a date has been picked, so a null tag means no
                        // date was chosen.
                        filter.put("from", from.getTag() == null ? "" : from.getTag().toString());
                        filter.put("to", to.getTag() == null ? "" : to.getTag().toString());
                        callBack.response(filter);
                    } catch (JSONException e) {
                        Log.w("Basic", "filter not built", e);
                    }
                })
                .show();
    }

    /** A tappable field that opens a date picker and keeps the chosen date in its tag. */
    private static TextView dateField(final Context context, final String hint) {
        final TextView field = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        field.setPadding(0, padding, 0, padding);
        field.setText(hint);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                DatePickerDialog picker = new DatePickerDialog(context, (DatePicker view, int year, int month, int day) -> {
                    // The picker's months count from 0, hence the +1. For example, 7 March 2020
                    // gives "2020-3-7".
                    String date = year + "-" + (month + 1) + "-" + day;
                    field.setTag(date);
                    field.setText(hint + ": " + date);
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                // Dates after the moment of the tap cannot be chosen.
                picker.getDatePicker().setMaxDate(today.getTimeInMillis());
                picker.show();
            }
        });
        return field;
    }

    /** The app's string of that name, or the fallback while the app has none. */
    public static String label(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 when no resource of that name exists.
        return id == 0 ? fallback : context.getString(id);
    }
}
