/*
 * Sends a user's age and gender, plus the device position when GPSTracker can supply one, to the
 * update_user endpoint. updateNow builds the JSON payload, keeps the caller's dialog and starts
 * the private AsyncTask. The task shows a non-cancelable progress dialog, posts the request off
 * the main thread, then reads the reply. On error 0 it stores the returned token, removes login_id
 * from the "mpaper" preferences and dismisses the caller's dialog. Every reply, failed or not,
 * ends in a toast and closes the progress dialog.
 */
package tz.co.smartcodes.mpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDateUserInfo {
    Context context;
    SharedPreferences mpPref;
    JSONHelperHttps connect;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, so it stays on screen for
     * the whole request.
     */
    ProgressDialog ringProgressDialog;
    AlertDialog alertDialog;

    public UpDateUserInfo(Context context) {
        this.context = context;
        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
    }

    public void updateNow(String age, String gender, AlertDialog alertDialog1) {
        alertDialog = alertDialog1;
        GPSTracker gpsTracker = new GPSTracker(context);
        // "0" is sent for both coordinates when no location is available, so the lt and lng keys
        // are always present in the payload.
        String lat = "0", lng = "0";
        if (gpsTracker.canGetLocation()) {
            lat = Double.toString(gpsTracker.getLatitude());
            lng = Double.toString(gpsTracker.getLongitude());
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("age", age);
            jsonObject.put("gender", gender);
            jsonObject.put("lt", lat);
            jsonObject.put("lng", lng);
            // Falls back to an empty string when no login_id is stored, which is also the case
            // after a successful update removes it.
            jsonObject.put("login_id", mpPref.getString("login_id", ""));
            new Update().execute(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class Update extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.please_wait), true);
            // The user cannot dismiss the dialog while the request runs; the only thing that
            // closes it is onPostExecute.
            ringProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            connect = new JSONHelperHttps(context);
            // A null result is treated in onPostExecute as a failed connection and reported with
            // error_03.
            String result = connect.connect(
                    params[0],
                    "update_user",
                    "https://app-host.example/admin/apiv9/delagateUser.php");
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String result = "";
            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A reply without an "error" or "token" field throws JSONException and falls
                    // to error_02, so the token is only stored once every field is read.
                    if (object.getInt("error") == 0) {
                        result = object.getString("message");
                        SharedPreferences.Editor editorPref = mpPref.edit();
                        editorPref.putString("token", object.getString("token"));
                        editorPref.remove("login_id");
                        editorPref.apply();
                        // The caller's dialog is closed only on success, so after error_01,
                        // error_02 or error_03 it stays open for another try.
                        alertDialog.dismiss();
                    } else {
                        result = context.getResources().getString(R.string.error_01);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = context.getResources().getString(R.string.error_02);
                }
            } else {
                result = context.getResources().getString(R.string.error_03);
            }
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            ringProgressDialog.dismiss();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }
    }


}
