package tz.co.smartcodes.mpaper;

import android.os.Bundle;

import tz.co.smartcodes.mpaper.payments.AirTimePayment;
import tz.co.smartcodes.mpaper.payments.VodacomPayments;

/**
 * Top-up choices for a reader on the Vodacom network (operator 64004): M-Pesa or airtime.
 */
public class LocalTopUp extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Top up your account", "Choose how you want to pay.");
        // The order of the buttons is the order of the calls.
        addScreen("M-Pesa", VodacomPayments.class);
        addScreen("Airtime", AirTimePayment.class);
        Basic.setAnalyticsScreenName(this, "LocalTopUp");
    }
}
