/*
 * Reports that a paper was used on this device. send builds a JSON body with the paper id and a
 * device string made of the Android ID, a hyphen and the device name, then posts it on an
 * AsyncTask. The background step turns the server reply into a message, which is shown as a toast
 * once the task finishes.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SendData {

    Context context;
    JSONHelperHttps connect;
    public SendData(Context context){
        this.context = context;
    }


    public void send(String paper_id)
    {
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+"-"+new DeviceName().getDeviceName();
        try {
            JSONObject data = new JSONObject();
            data.put("paper_id",paper_id);
            data.put("device",deviceID);
            StoreDeviceRecord storeTask = new StoreDeviceRecord();
            storeTask.execute(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*posts the paper and device record in the background*/
    private class StoreDeviceRecord extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(JSONObject... args) {

            connect = new JSONHelperHttps(context);
            String dataUrl = "https://news-api.example/admin/apiv9/storeData.php";
            String row = "data";
            // Posts the body under the form field "data"; a null reply means no response was
            // received.
            String jData = connect.connect(args[0],row, dataUrl);
            String status = "";
            if (jData != null) {

                try {
                    JSONObject json = new JSONObject(jData);
                    // An error of 0 shows the server's own message; any other code maps to
                    // error_01, an unparsable reply or a missing field to error_02, and no reply
                    // to error_03.
                    if (json.getInt("error") == 0) {
                        status = json.getString("message");
                    }else{
                      status = context.getResources().getString(R.string.error_01);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    status = context.getResources().getString(R.string.error_02);
                }

            }else{
                status = context.getResources().getString(R.string.error_03);
            }

            return status;
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
        }



    }
}
