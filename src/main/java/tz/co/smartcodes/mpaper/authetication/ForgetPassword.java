/*
 * Drives a password reset screen that makes two server calls: first the user enters an email and
 * the server is asked to start a reset, then the user enters a code and a new password twice and
 * the server verifies them. Each button runs the local validators in order, and a failing
 * validator slides in the warning banner with its own message. Requests go through Basic.post with
 * a ClientCallBack that parses the JSON reply. A successful reset request swaps block1 for block2,
 * and a successful verification saves the returned user in the "mpaper" preferences and opens
 * FragmentContainer.
 */
package tz.co.smartcodes.mpaper.authetication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.SlideInAnimation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ClientCallBack;
import tz.co.smartcodes.mpaper.FragmentContainer;
import tz.co.smartcodes.mpaper.JSONHelperHttps;
import tz.co.smartcodes.mpaper.R;

public class ForgetPassword extends Activity{
	TextView reset_button,reset_button_now,enter,info;
	LinearLayout block1,block2,block3;
	EditText email_tv,password1,password2,code;
	/**
	 * Warning banner shared by every validator and callback; wan slides it in just before its text
	 * is replaced.
	 */
	TextView wanning;
	DoReset reset_fx;
	JSONHelperHttps connect;
	SharedPreferences mpPref;
	/**
	 * Holds the progress dialog of the latest request; each request overwrites it, and its
	 * callback dismisses it.
	 */
	ProgressDialog ringProgressDialog;
	SlideInAnimation wan;
	Basic basic;
	ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		reset_button = (TextView) findViewById(R.id.reset_button);
		reset_button_now = (TextView) findViewById(R.id.reset_button_now);
        enter = (TextView) findViewById(R.id.enter);
		info = (TextView) findViewById(R.id.info);
		block1 = (LinearLayout) findViewById(R.id.block1);
		block2 = (LinearLayout) findViewById(R.id.block2);
		block3 = (LinearLayout) findViewById(R.id.block3);
		wanning = (TextView) findViewById(R.id.wanning);
		email_tv = (EditText) findViewById(R.id.email);
        password1 = (EditText) findViewById(R.id.password1);
        password2 = (EditText) findViewById(R.id.password2);
        code = (EditText) findViewById(R.id.code);
		// Same preferences file that Logout clears, so the keys written here are removed on
		// sign-out.
		mpPref = getSharedPreferences("mpaper", MODE_PRIVATE);
		basic = new Basic();
		wan = new SlideInAnimation(wanning);
		wan.setDirection(Animation.DIRECTION_UP).setDuration(500);

		reset_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = email_tv.getText().toString();
				// Hides any earlier warning so that only a message from this attempt can show; a
				// failing validator shows the banner again.
				wanning.setVisibility(View.GONE);
				// requestReset checks the address a second time with Basic.isEmailValid and shows
				// a toast if that check rejects it.
				if(isEmailValid(email)){
					requestReset();
				}
			}
		});
        // Opens FragmentContainer without finishing this screen, so Back returns here.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            Intent intent = new Intent(ForgetPassword.this,FragmentContainer.class);
                startActivity(intent);
            }
        });
        reset_button_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = email_tv.getText().toString();
                String password_1 = password1.getText().toString();
                String password_2 = password2.getText().toString();
                String sms_code = code.getText().toString();
                wanning.setVisibility(View.GONE);
                // The checks are nested so they run in order and stop at the first failure,
                // leaving that warning visible; for example, mismatched passwords show "Password
                // not match" and isCode is never called.
                if (isEmailValid(email)) {
                    if (userPassword(password_1,password_2)) {
                        if (isCode(sms_code)) {
                            sendVerification();
                        }
                    }
                }
            }
        });
	}

	private void requestReset() {
		if (!Basic.isEmailValid(email_tv.getText().toString())){
			Toast.makeText(this,"Please fill email correctly",Toast.LENGTH_LONG).show();
		}else {
			ringProgressDialog = ProgressDialog.show(ForgetPassword.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.almost_done), true);
			// Not cancelable, so the user cannot dismiss it while waiting; only the callback
			// closes it.
			ringProgressDialog.setCancelable(false);
			ClientCallBack success = new ClientCallBack() {
				@Override
				public void response(String response) {
					// Dismissed before parsing, so the dialog closes even when the reply is not
					// valid JSON and the exception is only logged.
					ringProgressDialog.dismiss();
					try {
						Log.i("Response",String.valueOf(response));
						JSONObject responseObject = new JSONObject(response);
						// A message of "success" means the reset started, and the reply's status
						// text is shown; any other message text is shown as the error.
						if (responseObject.getString("message").equals("success")) {
							block1.setVisibility(View.GONE);
							block2.setVisibility(View.VISIBLE);
								ringProgressDialog.dismiss();
								wan.animate();
								wanning.setText(responseObject.getString("status"));
						} else {
							wan.animate();
							wanning.setText(responseObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
            try {
                JSONObject data = new JSONObject().put("email",email_tv.getText().toString());
                basic.post(this,data,"https://newsapp.example/app-api/v1/users/reset",success);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	private void sendVerification() {
		ringProgressDialog = ProgressDialog.show(ForgetPassword.this, getResources().getString(R.string.almost_done), getResources().getString(R.string.almost_done), true);
		ringProgressDialog.setCancelable(false);
		ClientCallBack success = new ClientCallBack() {
			@Override
			public void response(String response) {
				// The dialog closes before parsing, so a parse failure only logs and the screen
				// stays as it is.
				ringProgressDialog.dismiss();
				try {
					JSONObject responseObject = new JSONObject(response);
					if (responseObject.getString("message").equals("success")) {
                        // The user object must have all six keys; a missing one throws
                        // JSONException before apply, so nothing is saved and no screen opens.
                        JSONObject user = responseObject.getJSONObject("user");
						SharedPreferences.Editor editor = mpPref.edit();
                        editor.putString("phone", user.getString("phone"));
                        editor.putString("email", user.getString("email"));
                        editor.putString("mpaper_id", user.getString("mpaper_id"));
                        editor.putString("balance", user.getString("balance"));
                        editor.putString("token", user.getString("token"));
                        editor.putString("names", user.getString("names"));
						editor.apply();
						Intent intent = new Intent(ForgetPassword.this, FragmentContainer.class);
						startActivity(intent);
						// Finishing here means Back from FragmentContainer does not return to the
						// reset screen.
						ForgetPassword.this.finish();
					} else {
						wan.animate();
						wanning.setText(responseObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
        try {
            // Sends both password entries, the email and the code together, so the server can
            // match the code to the address.
            JSONObject data = new JSONObject()
                    .put("password1", password1.getText().toString())
                    .put("password2", password2.getText().toString())
                    .put("email",email_tv.getText().toString())
                    .put("code",code.getText().toString());
            basic.post(this, data, "https://newsapp.example/app-api/v1/users/verification",success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	public boolean isEmailValid(String email) {
		Boolean valid = false;
		String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (!matcher.matches()) {
			wan.animate();
			wanning.setText("InValid Email Address");
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}

    public boolean userPassword(String password1,String password2) {
        boolean valid = false;
        String PASSWORD_PATTERN = "[a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(password1);
        // find() needs just one ASCII letter or digit anywhere, so "!!a" passes and "!!!" fails;
        // the two entries must also be equal, and both failures show the same warning.
        if (matcher.find() && password1.equals(password2)) {
            valid = true;
        } else {
            wan.animate();
            wanning.setText("Password not match");
            valid = false;
        }
        return valid;
    }

    public boolean isCode(String code) {
        boolean valid = false;
        String PASSWORD_PATTERN = "[0-9]";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(code);
        // find() succeeds if the input has at least one digit anywhere, so "ab1" passes while
        // "abc" or an empty field fails.
        if (matcher.find()) {
            valid = true;
        } else {
            wan.animate();
            wanning.setText("Enter 6 digit");
            valid = false;
        }
        return valid;
    }

	/**
	 * Returns the lowercase 32-character hex MD5 digest of the text, hashing its bytes in the
	 * platform default charset, or an empty string if MD5 is unavailable.
	 */
	public static final String md5(final String toEncrypt) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(toEncrypt.getBytes());
			final byte[] bytes = digest.digest();
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// "%02X" keeps the leading zero and prints a byte as unsigned, so 0x0A gives "0A"
				// and -1 gives "FF".
				sb.append(String.format("%02X", bytes[i]));
			}
			return sb.toString().toLowerCase();
		} catch (NoSuchAlgorithmException exc) {
			exc.printStackTrace();
			return "";
		}
	}

	/**
	 * Posts a JSON object with the "verification" action through JSONHelperHttps on a background
	 * thread, then handles the reply on the UI thread.
	 */
	private class DoReset extends AsyncTask<JSONObject, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(ForgetPassword.this, "Please wait ...", "Verifiying Code", true);
			ringProgressDialog.setCancelable(false);
		}
		@Override
		protected String doInBackground(JSONObject... args) {
			String response = null;
			String weburl = "https://newsapp.example/admin/apiv9/login.php";
			connect = new JSONHelperHttps(ForgetPassword.this);
			response = connect.connect(args[0], "verification", weburl);
			return response;
		}
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int code = 0;
			String msg_string = null;
			// A null result means no reply came back (error_03), and an unparsable reply gives
			// error_02.
			if (result!=null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					code = jsonObject.getInt("error");
					// Only an "error" of 0 with a message of exactly "Success" (capital S) saves
					// the user and opens FragmentContainer; every other reply just shows its
					// message.
					if (code == 0) {
						msg_string = jsonObject.getString("message");
						if (msg_string.equals("Success")) {
							SharedPreferences.Editor editor = mpPref.edit();
							editor.putString("username", jsonObject.getString("username"));
							editor.putString("phone", jsonObject.getString("phone"));
							editor.putString("email", jsonObject.getString("email"));
							editor.putString("mpaper_id", jsonObject.getString("mpaper_id"));
							editor.putString("balance", jsonObject.getString("balance"));
							editor.putString("token", jsonObject.getString("token"));
							editor.apply();
							// finish only schedules destruction, so startActivity right after it
							// still runs from this activity.
							ForgetPassword.this.finish();
							startActivity(new Intent(ForgetPassword.this, FragmentContainer.class));
						}else{
							msg_string = jsonObject.getString("message");
						}
					} else {
						msg_string = jsonObject.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg_string = getResources().getString(R.string.error_02);
				}
			} else {
				msg_string = getResources().getString(R.string.error_03);
			}
			// Runs on every path, so even after success the dialog closes and the banner shows the
			// message.
			ringProgressDialog.dismiss();
			wan.animate();
			wanning.setText(msg_string);
		}
	}
}
