/*
 * Shows a non-dismissing dialog built from pop_wanning with the given title and message.
 * Confirming removes the sign-in keys from the "mpaper" preferences and opens Login; the other
 * button only closes the dialog.
 */
package tz.co.smartcodes.mpaper.authetication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import tz.co.smartcodes.mpaper.R;

public class Logout {

	public static void logout(final Context context, String title, String title_info){
		View logout_button_info= LayoutInflater.from(context).inflate(R.layout.pop_wanning, null);
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(logout_button_info);
		TextView ok = (TextView) logout_button_info.findViewById(R.id.ok);
		TextView end = (TextView) logout_button_info.findViewById(R.id.end);
		TextView title_txt = (TextView) logout_button_info.findViewById(R.id.title);
		TextView title_txt_info = (TextView) logout_button_info.findViewById(R.id.title_info);
		title_txt.setText(title);
		title_txt_info.setText(title_info);

		// Created before the listeners are set so both buttons can capture it and dismiss it.
		final AlertDialog dialog = alertDialog.create();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	SharedPreferences pref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = pref.edit();
				// These keys written at sign-in are cleared, including "token" and "mpaper_id".
				editor.remove("token");
				editor.remove("mpaper_id");
				editor.remove("login_id");
				editor.remove("names");
				editor.remove("phone");
				editor.remove("email");
				editor.remove("username");
				editor.remove("balance");
				// commit writes synchronously, so the keys are removed before Login is started.
				editor.commit();
                dialog.dismiss();
                context.startActivity(new Intent(context, Login.class));
			}
		});
		alertDialog.setCancelable(false);
		dialog.show();
		// Set after show, which still works because clicks only arrive once the dialog is visible.
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
