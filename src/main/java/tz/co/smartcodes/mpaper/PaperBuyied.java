/*
 * Shows a blocking confirmation dialog after a purchase, with the given text as its title and a
 * fixed paid-successfully message below it. The context passed in must be an Activity, because
 * pressing OK both closes the dialog and finishes that activity.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PaperBuyied {
    Context context;
    SharedPreferences mpPref;
    public PaperBuyied(Context c) {
        context = c;
        mpPref = c.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
    }
    /**
     * Only s is displayed. Because the dialog is not cancelable, back presses and outside taps
     * cannot close it, so OK is the only way out.
     */
    public void buyied(String s, String b){
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.pop_buyied, null);
        AlertDialog.Builder alertPay = new AlertDialog.Builder(context);
        alertPay.setView(view);
        final TextView ok = (TextView)view.findViewById(R.id.ok);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.info);
        title.setText(s);
        subtitle.setText(context.getResources().getString(R.string.success_paid));
        final AlertDialog alertDialog = alertPay.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((Activity)context).finish();
            }
        });
    }
}
