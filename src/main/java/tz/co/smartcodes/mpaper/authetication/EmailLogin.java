/*
 * Runs the email-and-password login screen: the submit button checks the email format and that the
 * password has at least one ASCII letter or digit, then sendLogin checks the email again, shows a
 * progress dialog and posts the credentials with a device identifier through Basic. The response
 * callback reads the "message" field. On "success" it stores seven user fields in the "mpaper"
 * preferences, logs a "Login" event to AppsFlyer and opens FragmentContainer. Known error messages
 * show a toast. Other links open registration or password recovery, or skip straight to
 * FragmentContainer. The field android_id must be filled in onCreate before sendLogin reads it.
 */
package tz.co.smartcodes.mpaper.authetication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.DeviceName;
import tz.co.smartcodes.mpaper.FragmentContainer;
import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.R;

public class EmailLogin extends Activity {
    TextView register_tv;
    private ProgressDialog pDialog;
    TextView forget_tv;
    JSONHelperHttps connect;
    ProgressDialog ringProgressDialog;
    InternetConnection connected;
    TextView wanning;
    SlideInAnimation wan;
    EditText email_tv, pass1_tv;
    TextView submit_tv, skip_tv;
    /**
     * Holds the ANDROID_ID value joined to the device name with a hyphen, e.g. id "abc" and name
     * "Model X" give "abc-Model X", and is sent as the "device" field.
     */
    String android_id;
    /**
     * The private "mpaper" preferences file, which is written only when the server answers
     * "success".
     */
    SharedPreferences mpPref;
    Basic basic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        register_tv = (TextView) findViewById(R.id.register);
        skip_tv = (TextView) findViewById(R.id.go);
        mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);

        email_tv = (EditText) findViewById(R.id.email);
        pass1_tv = (EditText) findViewById(R.id.password);
        wanning = (TextView) findViewById(R.id.wanning);
        forget_tv = (TextView) findViewById(R.id.forget);
        submit_tv = (TextView) findViewById(R.id.submit);
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        DeviceName deviceName = new DeviceName();
        String deviceNameString = deviceName.getDeviceName();
        android_id = android_id + "-" + deviceNameString;
        basic = new Basic();

        connected = new InternetConnection(this);

        register_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailLogin.this, EmailSignIn.class));
            }
        });

        forget_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Basic.setAnalyticsEvent(EmailLogin.this, "ForgetPassword");
                Basic.setFirebaseEvent(EmailLogin.this, "forgot-password", "Forget Password", "text");
                startActivity(new Intent(EmailLogin.this, ForgetPassword.class));
            }
        });
        skip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailLogin.this, FragmentContainer.class));
            }
        });
        wan = new SlideInAnimation(wanning);
        wan.setDirection(Animation.DIRECTION_UP).setDuration(500);

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks are nested, so a bad email or a password with no letter or digit ends
                // the click without analytics, a request or a message.
                if (isValidEmail(email_tv.getText().toString())) {
                    if (filled(pass1_tv.getText().toString())) {
                        Basic.setAnalyticsEvent(EmailLogin.this, "SubmitEmailLogin");
                        Basic.setFirebaseEvent(EmailLogin.this, "email-login", "Email Login", "text");
                        sendLogin();
                    }
                }

            }
        });
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits. Masking with 0xFF turns byte -1 into 255, giving "ff". Byte 10 gives
     * "a", which is padded to "0a". The 16-byte digest therefore becomes 32 characters. Returns ""
     * if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses find, not matches, so one ASCII letter or digit anywhere is enough: "!!a" gives true,
     * while "!!!" and "" give false.
     */
    public boolean filled(String string) {
        Pattern r = Pattern.compile("[a-zA-Z0-9]");
        Matcher m = r.matcher(string);
        return m.find();
    }

    public boolean isValidEmail(CharSequence target) {
        // The empty check short-circuits a null or empty value to false before the regex runs.
        // matches() needs the whole text to fit the pattern, so a trailing space fails.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    private void sendLogin() {
        // A second email check through Basic.isEmailValid, which has its own rules. Only this path
        // shows a toast when the email is rejected.
        if (!Basic.isEmailValid(email_tv.getText().toString())) {
            Toast.makeText(EmailLogin.this, "Please fill email correctly", Toast.LENGTH_LONG).show();
        } else {
            // setCancelable(false) keeps the back button from closing the indeterminate dialog, so
            // it closes only when the callback runs.
            ringProgressDialog = ProgressDialog.show(EmailLogin.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.almost_done), true);
            ringProgressDialog.setCancelable(false);
            ClientCallBack clientCallBack = new ClientCallBack() {
                @Override
                public void response(String response) {
                    // Dismissed before parsing so the dialog closes even when the response is not
                    // valid JSON or has no "message".
                    ringProgressDialog.dismiss();
                    try {
                        JSONObject jo = new JSONObject(response);
                        // A missing "message" throws a JSONException, which is only printed. A
                        // message other than the three handled leaves the screen unchanged and
                        // shows no toast.
                        if (jo.getString("message").equals("success")) {
                            JSONObject jsonObject = jo.getJSONObject("user");
                            // Each getString throws if its key is missing, which happens before
                            // apply, so a partial user object stores none of the seven fields.
                            SharedPreferences.Editor editor = mpPref.edit();
                            editor.putString("phone", jsonObject.getString("phone"));
                            editor.putString("email", jsonObject.getString("email"));
                            editor.putString("mpaper_id", jsonObject.getString("mpaper_id"));
                            editor.putString("balance", jsonObject.getString("balance"));
                            editor.putString("token", jsonObject.getString("token"));
                            editor.putString("names", jsonObject.getString("names"));
                            editor.putString("account_type", jsonObject.getString("account_type"));
                            editor.apply();

                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("Login", "Login");
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(),
                                    "Login", eventValue);

                            startActivity(new Intent(EmailLogin.this, FragmentContainer.class));
                            // Finishing after the start removes the login screen, so pressing back
                            // in FragmentContainer does not return here.
                            finish();

                        } else if (jo.getString("message").equals("wrong password")) {
                            Toast.makeText(EmailLogin.this, getString(R.string.wrong_password), Toast.LENGTH_LONG).show();

                        } else if (jo.getString("message").equals("wrong email")) {
                            Toast.makeText(EmailLogin.this, getString(R.string.wrong_email), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device", android_id)
                        .put("email", email_tv.getText().toString())
                        .put("password", pass1_tv.getText().toString());
                // the logged copy leaves out the password
                JSONObject logged = new JSONObject(jsonObject.toString());
                // Copying through toString gives a separate object, so removing the password from
                // the copy leaves it in jsonObject for the post below.
                logged.remove("password");
                Log.i("data", logged.toString());
                // The callback defined above receives the server's response string for this
                // request.
                basic.post(this, jsonObject, "https://newsapp.example/app-api/v1/users/emaillogin", clientCallBack);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
