/*
 * Options screen listing the payment routes in the order they are added, each opening its own
 * payment screen.
 */
package tz.co.smartcodes.mpaper;

import android.os.Bundle;

import tz.co.smartcodes.mpaper.payments.AirTimePayment;
import tz.co.smartcodes.mpaper.payments.AirtelPayments;
import tz.co.smartcodes.mpaper.payments.TigoPayments;
import tz.co.smartcodes.mpaper.payments.VodacomPayments;

/**
 * Every way to top up the account, for readers whose number or network gives no single route.
 */
public class PayList extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Top up your account", "Choose how you want to pay.");
        addScreen("M-Pesa", VodacomPayments.class);
        addScreen("Tigo Pesa", TigoPayments.class);
        addScreen("Airtel Money", AirtelPayments.class);
        // This route has no screen of its own: it opens the instructions screen built by
        // OptionsActivity.instructions, with no "info" extra when the array resource is missing.
        addOption("HaloPesa", v -> startActivity(instructions("halopesa_instruction", "halopesa")));
        addScreen("Airtime", AirTimePayment.class);
        Basic.setAnalyticsScreenName(this, "PayList");
    }
}
