package tz.co.smartcodes.mpaper;

import android.os.Bundle;

/**
 * Every way to top up the account, for readers whose number or network gives no single route.
 */
public class PayList extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Top up your account", "Choose how you want to pay.");
        addScreen("M-Pesa", "payments.VodacomPayments");
        addScreen("Tigo Pesa", "payments.TigoPayments");
        addScreen("Airtel Money", "payments.AirtelPayments");
        addOption("HaloPesa", v -> startActivity(instructions("halopesa_instruction", "halopesa")));
        addScreen("Airtime", "payments.AirTimePayment");
        Basic.setAnalyticsScreenName(this, "PayList");
    }
}
