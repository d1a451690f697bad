/*
 * Shows a sign-in prompt dialog with caller-supplied title and info text; the yes view opens the
 * Login activity with an "action" extra of "login", and the no view closes the dialog.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import tz.co.smartcodes.mpaper.authetication.Login;

public class ShowLogin {
    public static void showLogin(final Context context, String title, String info) {
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog supplies the window.
        final View popView = factory.inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(popView);

        final TextView yes = (TextView) popView.findViewById(R.id.yes);
        final TextView no = (TextView) popView.findViewById(R.id.no);
        final TextView t = (TextView) popView.findViewById(R.id.title);
        final TextView i = (TextView) popView.findViewById(R.id.info);
        t.setText(title);
        i.setText(info);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(context, Login.class);
                in.putExtra("action", "login");
                context.startActivity(in);
            }
        });
        // Back presses and outside taps don't close it, so the no view is the only way to dismiss
        // it; yes starts Login without dismissing.
        builder.setCancelable(false);

        final AlertDialog ad = builder.create();
        ad.show();
        // Registered after create() because the handler needs the built dialog instance.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }
}
