/*
 * Runs the email registration screen: the submit button requires a well-formed email, then a
 * password with at least one ASCII letter or digit that equals its confirmation. Each failed check
 * animates the warning label and sets its text. sendRegister checks the email again, shows a
 * progress dialog, reads the GPS position when available, and posts device, email, password,
 * country and coordinates through Basic. The callback handles "success" the same way as the login
 * screen: it stores the same seven preference keys, logs the AppsFlyer "Login" event and opens
 * FragmentContainer. The register link only finishes this screen, and onResume sends analytics
 * each time the screen returns to the front.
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
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.DeviceName;
import tz.co.smartcodes.mpaper.FragmentContainer;
import tz.co.smartcodes.mpaper.GPSTracker;
import tz.co.smartcodes.mpaper.InternetConnection;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.R;

public class EmailSignIn extends Activity {
    TextView register_tv;
    private ProgressDialog pDialog;
    JSONHelperHttps connect;
    ProgressDialog ringProgressDialog;
    InternetConnection connected;
    TextView wanning;
    SlideInAnimation wan;
    /**
     * pass1_tv is the password that is sent; pass2_tv is the confirmation, which is only compared
     * against it.
     */
    EditText email_tv, pass2_tv, pass1_tv;
    TextView submit_tv, skip_tv;
    SharedPreferences mpPref;
    String android_id;
    Basic basic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sign_in);
        register_tv = (TextView) findViewById(R.id.register);
        skip_tv = (TextView) findViewById(R.id.go);
        mpPref = getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        email_tv = (EditText) findViewById(R.id.email);
        pass1_tv = (EditText) findViewById(R.id.password);
        pass2_tv = (EditText) findViewById(R.id.password1);
        wanning = (TextView) findViewById(R.id.wanning);
        submit_tv = (TextView) findViewById(R.id.submit);
        connected = new InternetConnection(this);

        register_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity below this one in the back stack instead of
                // starting a new screen.
                finish();
            }
        });

        basic = new Basic();
        wan = new SlideInAnimation(wanning);
        wan.setDirection(Animation.DIRECTION_UP).setDuration(500);
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        DeviceName dn = new DeviceName();
        String deviceName = dn.getDeviceName();
        // Builds the same id-hyphen-device-name value that the login screen sends as "device".
        android_id = android_id + "-" + deviceName;

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so validPassword runs only after the email passes, and the
                // warning label shows one message at a time.
                if (isValidEmail(email_tv.getText().toString()) && validPassword()) {
                    sendRegister();
                }

            }
        });
        skip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailSignIn.this, FragmentContainer.class));
            }
        });

    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, padding each byte to two digits, or
     * "" if the algorithm is unavailable.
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
     * true when the text contains at least one ASCII letter or digit anywhere, e.g. "--1" passes
     * and "" or "---" fail.
     */
    public boolean filled(String string) {
        Pattern r = Pattern.compile("[a-zA-Z0-9]");
        Matcher m = r.matcher(string);
        return m.find();
    }

    /**
     * Unlike the login version, a failure also animates the warning label and puts the
     * invalid-email text on it. Callers therefore get a visible message as well as false.
     */
    public boolean isValidEmail(CharSequence target) {
        if (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return true;
        } else {
            wan.animate();
            wanning.setText(getResources().getString(R.string.invalid_email));
            return false;
        }
    }

    private void sendRegister() {
        // A second check through Basic.isEmailValid, separate from the Patterns check done on
        // submit.
        if (!Basic.isEmailValid(email_tv.getText().toString())) {
            Toast.makeText(EmailSignIn.this, "Please fill email correctly", Toast.LENGTH_LONG).show();
        } else {
            ringProgressDialog = ProgressDialog.show(EmailSignIn.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.almost_done), true);
            ringProgressDialog.setCancelable(false);

            ClientCallBack clientCallBack = new ClientCallBack() {
                @Override
                public void response(String response) {
                    // Dismissed first so a response that fails to parse does not leave the dialog
                    // up, since back cannot close it.
                    ringProgressDialog.dismiss();
                    try {
                        JSONObject jo = new JSONObject(response);
                        // The messages are compared exactly, including the trailing period in the
                        // duplicate-email text. Any other message produces no feedback.
                        if (jo.getString("message").equals("success")) {
                            // Any missing user key throws before apply, so nothing is stored
                            // unless all seven fields are present.
                            JSONObject jsonObject = jo.getJSONObject("user");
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

                            startActivity(new Intent(EmailSignIn.this, FragmentContainer.class));
                            finish();

                        } else if (jo.getString("message").equals("This email is already registered.")) {
                            Toast.makeText(EmailSignIn.this, getString(R.string.email_used), Toast.LENGTH_LONG).show();

                        } else if (jo.getString("message").equals("wrong email")) {
                            Toast.makeText(EmailSignIn.this, getString(R.string.wrong_email), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            try {
                // The coordinates stay "0" when GPSTracker reports no location. Otherwise
                // Double.toString gives text such as "-6.8".
                String lt = "0", lng = "0";
                GPSTracker gps = new GPSTracker(EmailSignIn.this);
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    lt = Double.toString(latitude);
                    lng = Double.toString(longitude);

                }
                JSONObject jsonObject = new JSONObject();
                // The country is always the Constant.DEFAULT_COUNTRY value. Coordinates are sent
                // as strings, not numbers.
                jsonObject.put("device", android_id)
                        .put("email", email_tv.getText().toString())
                        .put("password", pass1_tv.getText().toString())
                        .put("country", Constant.DEFAULT_COUNTRY)
                        .put("lt", lt)
                        .put("lng", lng);
                // the logged copy leaves out the password
                JSONObject logged = new JSONObject(jsonObject.toString());
                // Only the copy made through toString loses the password, so jsonObject still
                // carries it for the post.
                logged.remove("password");
                Log.i("data", logged.toString());
                basic.post(EmailSignIn.this, jsonObject, "https://newsapp.example/app-api/v1/users/emailregister", clientCallBack);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Requires at least one ASCII letter or digit in the first password and exact equality with
     * the confirmation, so "abc" and "abc " fail. The equality check makes a separate filled check
     * on the confirmation unnecessary.
     */
    private boolean validPassword() {
        if (filled(pass1_tv.getText().toString())
                && pass1_tv.getText().toString().equals(pass2_tv.getText().toString())) {
            return true;

        } else {
            wan.animate();
            wanning.setText(getResources().getString(R.string.password_not_match));
            return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the screen name and event are
        // recorded each time, not once per creation.
        Basic.setAnalyticsScreenName(this, "EmailSignIn");
        Basic.setFirebaseEvent(EmailSignIn.this, "email-sign-in", "Email Sign In", "text");

    }
}
