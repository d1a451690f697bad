/*
 * Runs the settings screen. It shows the current language and a login or logout row, opens the
 * privacy page, and switches the app between Swahili and English by restarting itself. It also
 * builds dialogs for feedback, email editing, phone editing and code verification. Each dialog's
 * submit packs the input and the stored token into a JSON object and passes it to an AsyncTask,
 * with a tag that picks the server action. UpdateProfile handles the replies: it writes email or
 * phone back into the "mpaper" preferences and chains add_phone into showVerify. The preferences,
 * the connection checker and the single progress dialog field are shared by all of these paths.
 */
package tz.co.smartcodes.mpaper;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import androidx.core.app.ActivityCompat;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.CountryAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.CountryModel;

public class Setting extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ActionBar actionBar;
    SlideInAnimation wanAnimation;
    InternetConnection inte;
    LanguageChanger changerL;
    CalculateDate date;
    int to;
    View view;
    TextView tour_tv, language_tv, sign_out_info_tv;
    LinearLayout terms_body_tv, privacy_body_tv, signout_body_tv, language_body_tv, about_body_tv;
    TextView about_tv, notification_tv, logout_tv, restore;
    TextView logout, help, rate_us, feedback, tell, fq;
    /**
     * Preferences file "mpaper". Whether the key "token" is present is the logged-in test used by
     * onCreate and onClick. The keys language, email and phone are also read here, and email and
     * phone are written back by UpdateProfile.
     */
    SharedPreferences mpPref;
    TermsCondition terms_cond;
    JSONHelperHttps connect;
    /**
     * Shared by both task types: each onPreExecute assigns a new dialog here, and the matching
     * onPostExecute or onCancelled dismisses whatever this field holds at that moment.
     */
    ProgressDialog ringProgressDialog;
    SendFeedback task;
    InternetConnection checkInternet;
    Spinner countrySpinner;
    /**
     * Assigned in showEditPhone and written by Listener when a country is picked, so it points at
     * the most recently built phone dialog.
     */
    TextView code_tv;
    /**
     * Index 0 is a "Select Country" placeholder whose code and code_iso are "0", so spinner
     * positions line up with list indexes.
     */
    ArrayList<CountryModel> countries;
    ImageView editable_phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.settings));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        terms_cond = new TermsCondition(this);
        language_tv = (TextView) findViewById(R.id.language_info);
        logout_tv = (TextView) findViewById(R.id.logout);
        sign_out_info_tv = (TextView) findViewById(R.id.sign_out_info);
        language_body_tv = (LinearLayout) findViewById(R.id.language_body);
        signout_body_tv = (LinearLayout) findViewById(R.id.signout_body);
        about_body_tv = (LinearLayout) findViewById(R.id.about_body_tv);
        changerL = new LanguageChanger();
        inte = new InternetConnection(this);
        checkInternet = inte;
        mpPref = getSharedPreferences("mpaper", MODE_PRIVATE);
        // With no token the logout row is relabelled as a login row. onClick checks the same key,
        // so the label and the action on tap always agree.
        if (!mpPref.contains("token")) {
            logout_tv.setText(getString(R.string.login));
            sign_out_info_tv.setText(getString(R.string.login_info));
        }
        logout_tv.setOnClickListener(this);
        about_body_tv.setOnClickListener(this);
        // The language row has its own listener, while the about, logout and sign-out rows all go
        // through this activity's onClick switch.
        language_body_tv.setOnClickListener(language_listen);
        signout_body_tv.setOnClickListener(this);
        setProfile();
    }

    /**
     * Toggles the language: a stored "sw" switches to "en", and any other value, including a
     * missing key, switches to "sw". The new choice is committed, then finish() and
     * startActivity(getIntent()) rebuild the screen so its strings reload in the new locale.
     */
    View.OnClickListener language_listen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Basic.setAnalyticsEvent(Setting.this, "ChangeLanguage");
            if (mpPref.getString("language", "").equals("sw")) {
                changerL.changelanguageCommit("en", getBaseContext());
                finish();
                startActivity(getIntent());
            } else {
                changerL.changelanguageCommit("sw", getBaseContext());
                finish();
                startActivity(getIntent());
            }
        }
    };

    /**
     * The logout text and the whole sign-out row behave the same way. Without a token they open
     * Login; otherwise they log an analytics event and then call Basic.logout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_body_tv:
                // The privacy-policy string is passed as the "title" extra for WebMpaper to use.
                Intent intent = new Intent(this, WebMpaper.class);
                intent.putExtra("title", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.logout:
                if (!mpPref.contains("token")) {
                    startActivity(new Intent(this, Login.class));
                } else {
                    Basic.setAnalyticsEvent(this, "LogOut");
                    Basic.logout(this);
                }
                break;
            case R.id.signout_body:
                if (!mpPref.contains("token")) {
                    startActivity(new Intent(this, Login.class));
                } else {
                    Basic.setAnalyticsEvent(this, "LogOut");
                    Basic.logout(this);
                }
                break;
        }
    }

    /**
     * Only acts when a "language" key exists. It reapplies that locale to the base context and
     * labels the row "Swahili" for "sw" and "English" for anything else. With no key, the label
     * keeps its layout default.
     */
    public void setProfile(){
        if (mpPref.contains("language")) {
            changerL.changelanguage(mpPref.getString("language", ""), getBaseContext());
            if (mpPref.getString("language", "").equals("sw")) {
                language_tv.setText("Swahili");
            } else {
                language_tv.setText("English");
            }
        }
    }

    /**
     * Opens a chooser for a plain-text share. The subject is the given title, and the body is the
     * tell_friend text, a blank line, the app name, then the slogan, each ending in a newline.
     */
    public void share(String title) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        String s = getResources().getString(R.string.tell_friend);
        String m = getResources().getString(R.string.app_name);
        String downl = getResources().getString(R.string.slogand);
        sendIntent.putExtra(Intent.EXTRA_TEXT, s + "\n\n" + m + "\n" + downl + "\n");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, ("Mpaper")));
    }

    /**
     * Non-cancelable feedback dialog. Submit only dismisses it after isFeedbackFilled passes.
     * Without a connection the dialog still closes and nothing is sent or shown.
     */
    public void feedback() {
        View view = LayoutInflater.from(Setting.this).inflate(R.layout.feedback, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setView(view);
        final TextView endView = (TextView) view.findViewById(R.id.end);
        final TextView warning = (TextView) view.findViewById(R.id.wanning);
        final TextView name = (TextView) view.findViewById(R.id.name);
        final TextView text = (TextView) view.findViewById(R.id.text);
        final TextView completeView = (TextView) view.findViewById(R.id.complete);
        final TextView callView = (TextView) view.findViewById(R.id.call);
        // The slide animation is stored in a field because isFeedbackFilled plays it, so
        // feedback() must run before isFeedbackFilled is called.
        wanAnimation = new SlideInAnimation(warning);
        wanAnimation.setDirection(Animation.DIRECTION_UP).setDuration(500);
        // Not cancelable, so the complete, call and end buttons are the only ways to close it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before dismiss, so a failed check leaves the dialog open with
                // the warning showing.
                if (isFeedbackFilled(text.getText().toString(), name.getText()
                        .toString(), warning)) {
                    alertDialog.dismiss();
                    // checkInternet is assigned in onCreate.
                    if (checkInternet.isConnectingToInternet()) {
                        try {
                            JSONObject feedback = new JSONObject();
                            feedback.put("text", text.getText().toString());
                            feedback.put("name", name.getText().toString());
                            // When logged out, the token is sent as an empty string rather than
                            // being left out.
                            feedback.put("token", mpPref.getString("token", ""));
                            task = new SendFeedback();
                            task.execute(feedback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the permission check. Without CALL_PHONE it
                // simply closes and no call starts and no permission prompt appears.
                alertDialog.dismiss();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                String num = "+255700000001";
                callIntent.setData(Uri.parse("tel:" + num));
                if (ActivityCompat.checkSelfPermission(Setting.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });

        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * NAME_PATTERN matches a single character, so find() only asks that each string contains at
     * least one ASCII letter or digit somewhere. For example, name "  A" passes and "!!!" fails.
     * On failure it plays wanAnimation, sets the warning text and returns false.
     */
    public boolean isFeedbackFilled(String text, String name, TextView warning) {
        Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z0-9]");
        Matcher nameFinder = NAME_PATTERN.matcher(name);
        Matcher nameFinder1 = NAME_PATTERN.matcher(text);

        if (nameFinder.find() && nameFinder1.find()) {
            return true;
        } else {
            wanAnimation.animate();
            warning.setText(getResources().getString(R.string.password_not_match));
        }
        return false;
    }

    /**
     * Replaces the toolbar title with the title_center layout, showing the helpsetting string.
     * Tapping body_title closes the activity.
     */
    public void setTitle() {
        actionBar = getSupportActionBar();
        setSupportActionBar(toolbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        // setDisplayOptions replaces every display flag at once and turns the title flag back on,
        // so the call two lines down has to switch the title off again.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        View customNav = LayoutInflater.from(this).inflate(R.layout.title_center, null);
        customNav.findViewById(R.id.body_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(customNav);
        TextView titleTxtView = (TextView) customNav.findViewById(R.id.title);
        titleTxtView.setText(getResources().getString(R.string.helpsetting));
    }

    /**
     * Pre-fills the email field. A stored "email" preference wins; otherwise the account name
     * matching EMAIL_ADDRESS is used. Submit closes the dialog only through UpdateProfile, after a
     * reply from the server.
     */
    public void showEdit() {
        View view1 = LayoutInflater.from(Setting.this).inflate(R.layout.pop_edit_profile, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setView(view1);
        final TextView closeView = (TextView) view1.findViewById(R.id.close);
        final TextView email_in = (TextView) view1.findViewById(R.id.email);
        final TextView submitView = (TextView) view1.findViewById(R.id.submit);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        String possibleEmail = null;
        // The loop does not break, so when several accounts look like emails the last match is
        // kept.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
            }
        }
        if (!mpPref.contains("email")) {
            if(accounts.length > 0 && possibleEmail != null) {
                email_in.setText(possibleEmail);
            }
        }else {
            email_in.setText(mpPref.getString("email",""));
        }

        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure isEmailValid already shows its invalid_email toast, so the fill_all
                // toast below follows it as a second message.
                if (isEmailValid(email_in.getText().toString())) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("email", email_in.getText().toString());
                        data.put("token", mpPref.getString("token", "0"));
                        // The tag picks the server action and the branch in onPostExecute. The
                        // dialog is handed over so the task can close it once a reply is parsed.
                        UpdateProfile task = new UpdateProfile(alertDialog, "update_profile");
                        // inte is assigned in onCreate.
                        if (inte.isConnectingToInternet()) {
                            task.execute(data);
                        } else {
                            Toast.makeText(Setting.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Setting.this, getResources().getString(R.string.fill_all), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Builds the country spinner and pre-selects it from the network country. Submit sends the
     * full number built by getPhone under the add_phone tag.
     */
    public void showEditPhone() {
        View view2 = LayoutInflater.from(Setting.this).inflate(R.layout.pop_edit_phone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setView(view2);
        final TextView closeView = (TextView) view2.findViewById(R.id.close);
        final TextView emailView = (TextView) view2.findViewById(R.id.email);
        TextView submitView = (TextView) view2.findViewById(R.id.submit);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        code_tv = (TextView) view2.findViewById(R.id.code_tv);
        final EditText phone = (EditText) view2.findViewById(R.id.phone);

        countries = new ArrayList<CountryModel>();
        CountryModel nc = new CountryModel("Select Country", "0", "0");
        countries.add(nc);
        String[] country = Countries.country;
        String[] code = Countries.code;
        String[] code_iso = Countries.code_iso;
        countrySpinner = (Spinner) view2.findViewById(R.id.code);
        // Reads country, code and code_iso by the same index, so the three arrays must be aligned
        // and the last two must be at least as long as the first.
        for (int i = 0; i < country.length; i++) {
            CountryModel cc = new CountryModel(country[i], code[i], code_iso[i]);
            countries.add(cc);
        }
        CountryAdapter countryAdapter = new CountryAdapter(this, R.layout.country_item, countries);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new Listener());
        Setting.this.getApplicationContext();
        final TelephonyManager tm = (TelephonyManager) Setting.this.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getNetworkCountryIso();
        for (int i = 0; i < countries.size(); i++) {
            // Selects the first entry whose lowercased ISO code contains the network ISO. For
            // example, "tz" selects the first entry whose ISO contains "tz". An empty network ISO
            // is contained in every string, so the placeholder at index 0 is chosen.
            if (countries.get(i).getCode_iso().toLowerCase().contains(countryCodeValue)) {
                countrySpinner.setSelection(i);
                break;
            }
        }
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string from getPhone means the number was rejected. getPhone is called
                // again for the payload and gives the same result for the same input and
                // selection.
                if (!getPhone(phone.getText().toString()).equals("")) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("phone", getPhone(phone.getText().toString()));
                        data.put("token", mpPref.getString("token", "0"));
                        UpdateProfile task = new UpdateProfile(alertDialog, "add_phone");
                        if (inte.isConnectingToInternet()) {
                            task.execute(data);
                        } else {
                            Toast.makeText(Setting.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Setting.this, getResources().getString(R.string.fill_all), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Copies the selected entry's code into code_tv, so picking the placeholder shows "0".
     */
    public class Listener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            code_tv.setText(countries.get(pos).getCode());
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * string is a string resource id for the status line; UpdateProfile passes sent_code or
     * invalid_code. The EditText below shadows the code_tv field, so Listener never writes into
     * this dialog.
     */
    public void showVerify(String phone_value, int string) {
        View view1 = LayoutInflater.from(Setting.this).inflate(R.layout.pop_verify_code, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setView(view1);
        final TextView closeView = (TextView) view1.findViewById(R.id.close);
        TextView submitView = (TextView) view1.findViewById(R.id.submit);
        TextView status = (TextView) view1.findViewById(R.id.status);
        status.setText(getString(string));
        final EditText code_tv = (EditText) view1.findViewById(R.id.code);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed with no local check. A "wrong" reply makes
                // UpdateProfile open a fresh copy of this dialog.
                try {
                    JSONObject data = new JSONObject();
                    data.put("phone", phone_value);
                    data.put("code", code_tv.getText().toString());
                    data.put("token", mpPref.getString("token", "0"));
                    UpdateProfile task = new UpdateProfile(alertDialog, "code_verify");
                    if (inte.isConnectingToInternet()) {
                        task.execute(data);
                    } else {
                        Toast.makeText(Setting.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One instance per submission. It holds the dialog to close and the tag that is sent to the
     * server and picks the success branch.
     */
    private class UpdateProfile extends AsyncTask<JSONObject, String, String> {
        AlertDialog alertDialog;
        String tag;

        public UpdateProfile(AlertDialog alertDialog, String tag) {
            this.alertDialog = alertDialog;
            this.tag = tag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(Setting.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.slogand), true);
            // The progress dialog can't be dismissed by the user; it closes only in onPostExecute
            // or onCancelled.
            ringProgressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            String result;
            connect = new JSONHelperHttps(Setting.this);
            String th = "https://api.example/admin/apiv9/delagateUser.php";
            // A null result means the request failed; onPostExecute treats it as error_03.
            result = connect.connect(params[0], tag, th);
            return result;
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            ringProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ringProgressDialog.dismiss();
            // With a null result the edit dialog stays open, so the user can submit again.
            if (result != null) {
                Log.i("Result", result);
                try {
                    // If the reply isn't valid JSON, parsing throws before the dismiss below and
                    // the edit dialog stays open. A missing key throws only after the dialog has
                    // closed.
                    JSONObject resultObject = new JSONObject(result);
                    alertDialog.dismiss();
                    if (resultObject.getString("message").equals("success")) {
                        SharedPreferences.Editor editor = mpPref.edit();
                        if (tag.equals("update_profile")) {
                            editor.putString("email", resultObject.getString("email"));
                            editor.apply();
                        } else if (tag.equals("add_phone")) {
                            // For add_phone, a true "code" means a verification code was sent, so
                            // the verify dialog opens with the server's phone. False stores the
                            // phone at once.
                            if (resultObject.getBoolean("code")) {
                                showVerify(resultObject.getString("phone"), R.string.sent_code);
                            } else {
                                editor.putString("phone", resultObject.getString("phone"));
                                editor.apply();
                            }
                        } else if (tag.equals("code_verify")) {
                            editor.putString("phone", resultObject.getString("phone"));
                            editor.apply();
                        }
                    } else if (resultObject.getString("message").equals("wrong")) {
                        // A rejected code reopens verification with the invalid_code status and
                        // the phone the server returned.
                        showVerify(resultObject.getString("phone"), R.string.invalid_code);
                    } else if (resultObject.getString("message").equals("no user")) {
                        // "no user" logs the session out. "denied" and "phone used" map to fixed
                        // strings, and any other message is shown as the server sent it.
                        Basic.logout(Setting.this);
                    } else if (resultObject.getString("message").equals("denied")) {
                        Toast.makeText(Setting.this, getString(R.string.no_vodacom), Toast.LENGTH_LONG).show();
                    } else if (resultObject.getString("message").equals("phone used")) {
                        Toast.makeText(Setting.this, getString(R.string.phone_used), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Setting.this, resultObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Setting.this, getResources().getString(R.string.error_03), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Sends the feedback. It always returns a map with a "message" entry, so onPostExecute can
     * show it without a null check.
     */
    private class SendFeedback extends AsyncTask<JSONObject, String, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(Setting.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.slogand), true);
            ringProgressDialog.setCancelable(false);
        }

        @Override
        protected HashMap<String, String> doInBackground(JSONObject... params) {
            String result;
            JSONHandler handler = new JSONHandler();
            HashMap<String, String> news = new HashMap<String, String>();
            connect = new JSONHelperHttps(Setting.this);
            String th = "https://api.example/admin/apiv9/delagateUser.php";
            result = connect.connect(params[0], "feedback", th);
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // The reply fills "message": error 0 gives the server's message, any other
                    // error gives error_01, unparseable JSON gives error_02, and a null reply
                    // gives error_03.
                    int error = jobj.getInt("error");
                    if (error == 0) {
                        String mess = jobj.getString("message");
                        news.put("message", mess);
                    } else {
                        news.put("message", getResources().getString(R.string.error_01));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    news.put("message", getResources().getString(R.string.error_02));
                }
            } else {
                news.put("message", getResources().getString(R.string.error_03));
            }
            return news;
        }

        @Override
        protected void onCancelled(HashMap<String, String> result) {
            super.onCancelled(result);
            ringProgressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            ringProgressDialog.dismiss();
            Toast toast = Toast.makeText(Setting.this, result.get("message"), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        } else {
            isValid = false;
            Toast.makeText(this, getResources().getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
        }
        return isValid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Basic.setAnalyticsScreenName(this, "SettingsScreen");
    }

    /**
     * Needs showEditPhone to have run, since it reads countrySpinner and countries. If the
     * selected code were 255, "0712345678" would drop its leading 0 and give "+255712345678", and
     * "712345678" (9 digits) would give the same. Input of 5 or fewer characters, or 10 or more
     * without a leading 0, returns "". Choosing the placeholder puts "+0" in front.
     */
    public String getPhone(String phone) {
        // get country code
        int counry_id = countrySpinner.getSelectedItemPosition();
        String code = countries.get(counry_id).getCode();
        if (phone.startsWith("0") && phone.length() > 5) {
            return "+" + code + phone.substring(1);
        } else if (phone.length() < 10 && phone.length() > 5) {
            return "+" + code + phone;
        } else {
            return "";
        }
    }
}
