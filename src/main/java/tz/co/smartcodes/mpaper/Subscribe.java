package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.server.AppConstant;

/**
 * Buys a run of a publisher's next papers from the wallet (the subscription offers of the book
 * details screen).
 */
public class Subscribe {
    private final Context context;

    public Subscribe(Context context) {
        this.context = context;
    }

    /**
     * Pays for the offer in map: "price" (total), "count" (papers), "owner_id" (publisher),
     * "title", "rate" and "balance" (the reader's wallet). Without a session the reader is sent to
     * Login; a balance below the price opens Insufficient; otherwise the server takes the payment
     * and the new balance is kept.
     */
    public void paypaper_now(HashMap<String, String> map) {
        final SharedPreferences preferences = Basic.preferences(context);
        // Only the presence of the "token" key is checked, not its value.
        if (!preferences.contains("token")) {
            context.startActivity(new Intent(context, Login.class).putExtra("action", "login"));
            return;
        }
        // Both amounts are compared as numbers. A missing balance counts as 0, so any positive
        // price opens Insufficient, while a missing price counts as 0 and lets the payment go
        // ahead.
        if (amount(map.get("balance")) < amount(map.get("price"))) {
            context.startActivity(new Intent("SUBSCRIPTION")
                    .setClass(context, Insufficient.class)
                    .putExtra("title", map.get("title")));
            return;
        }
        // A progress dialog needs an activity window. From any other context the payment runs with
        // no dialog, which is why every dismiss is guarded.
        final ProgressDialog progress = context instanceof Activity
                ? ProgressDialog.show(context, "Please wait", "Paying for your subscription", true) : null;
        ClientCallBack callBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                if (progress != null) {
                    progress.dismiss();
                }
                // A null response is treated as no connection; no JSON is parsed.
                if (response == null) {
                    Toast.makeText(context, "No connection, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(response);
                    String message = answer.optString("message");
                    if (message.equals("Unauthorized request")) {
                        Basic.logout(context);
                    } else if (message.equals("success")) {
                        // The stored balance changes only when the reply carries one. Otherwise it
                        // keeps its old value even after a successful payment.
                        if (answer.has("balance")) {
                            preferences.edit().putString("balance", answer.getString("balance")).apply();
                        }
                        Basic.setFirebaseEvent(context, "subscribe-paper", "Subscribe", "text");
                        Toast.makeText(context, "Your subscription is active", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, message.isEmpty() ? "Subscription failed" : message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Subscription failed", Toast.LENGTH_LONG).show();
                }
            }
        };
        try {
            JSONObject data = new JSONObject();
            data.put("token", preferences.getString("token", ""));
            data.put("owner_id", map.get("owner_id"));
            data.put("count", map.get("count"));
            data.put("price", map.get("price"));
            data.put("rate", map.get("rate"));
            new Basic().post(context, data, AppConstant.BASE_URL + "app-api/v1/papers/subscribe", callBack);
        } catch (JSONException e) {
            // The callback never runs when the body cannot be built, so the dialog has to be
            // closed here.
            if (progress != null) {
                progress.dismiss();
            }
            Log.w("Subscribe", "not sent", e);
        }
    }

    /** A money amount as a number; missing or unreadable text counts as 0. */
    private static double amount(String text) {
        try {
            // Commas are stripped before parsing, so "1,500" is 1500.0. Text such as "TZS 500"
            // fails to parse and counts as 0.
            return text == null ? 0 : Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
