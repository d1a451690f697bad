/*
 * Shows a screen that only offers a way to update the app or to leave it. Tapping the update text
 * opens this app's store listing, first through the market: scheme and, if no app can handle that,
 * through the web listing. Any key press opens a confirmation dialog that cannot be cancelled: yes
 * finishes the activity and no closes the dialog.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class BlockUpdate extends Activity {
    TextView update_tv;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_update);
        update_tv=(TextView) findViewById(R.id.update);
        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The installed app's own package name is used as the listing id, so the link
                // always targets this app's listing.
                final String app_package_name = getPackageName(); //get your package name here

                try
                {
                    // If no installed app handles the market: scheme, startActivity throws
                    // ActivityNotFoundException and the catch below opens the web listing instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));

                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                }
            }
        });
    }
    /**
     * exitApp runs for every key code, back included. The superclass result is discarded and false
     * is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        exitApp();
        return false;
    }
    public void exitApp(){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The sign-in pop-up layout is reused here; its title and info texts are overwritten with
        // the exit strings below.
        View pop_up = layoutInflater.inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(pop_up);

        TextView yes_btn = (TextView) pop_up.findViewById(R.id.yes);
        TextView no_btn = (TextView) pop_up.findViewById(R.id.no);
        TextView title = (TextView) pop_up.findViewById(R.id.title);
        TextView info = (TextView) pop_up.findViewById(R.id.info);
        title.setText(getString(R.string.exit));
        info.setText(getString(R.string.exit_info));
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Back presses and outside touches cannot close the dialog, so it only closes through the
        // yes or no buttons.
        alertDialogBuilder.setCancelable(false);
        final AlertDialog  alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        // This listener is attached after create() because it must capture the final alertDialog
        // instance in order to dismiss it.
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
