/*
 * Shows a blocking dialog with the outcome of a top-up payment. An error code of 0 counts as
 * success, and only in that case is the message value saved as the new balance.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PayApproved {
    Context context;
    SharedPreferences mpPref;

    public PayApproved(Context c) {
        context = c;
        mpPref = c.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
    }
    public void approve(String status, String message, String amount, String msisdn, int error){
        LayoutInflater factory = LayoutInflater.from(this.context);
        final View view = factory.inflate(R.layout.pop_pay_approved, null);
        AlertDialog.Builder alertPay = new AlertDialog.Builder(this.context);
        alertPay.setView(view);
        final TextView ok = (TextView)view.findViewById(R.id.end);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.title_info);
        title.setText("Payment Status");
        // For error 0, message is treated as the new balance: it appears in the text and is stored
        // as the "balance" string, e.g. amount "1000" with message "5000" reports the top-up and
        // saves 5000. Any other code shows message as the failure reason and leaves the saved
        // balance unchanged.
        if(error == 0) {
            subtitle.setText("Your Top Up is success from " + msisdn + " with " + amount + " Your New Ammount is " + message);
            //store new balance to session
            SharedPreferences.Editor prefEditor;
            prefEditor = mpPref.edit();
            prefEditor.putString("balance",message);
            prefEditor.apply();
        }else{
            subtitle.setText("There was a problem on Top Up Please try again leter \n" + message);
        }
        final AlertDialog alertDialog = alertPay.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The context must be an Activity, because OK dismisses the dialog and finishes that
        // activity. The dialog cannot be closed any other way.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((Activity)context).finish();
            }
        });
    }
}
