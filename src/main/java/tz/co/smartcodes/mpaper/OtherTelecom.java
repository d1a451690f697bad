package tz.co.smartcodes.mpaper;

import android.os.Bundle;

/**
 * Top-up choices for a reader in Tanzania on a network other than Vodacom: Tigo Pesa, Airtel Money
 * or HaloPesa.
 */
public class OtherTelecom extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Top up your account", "Choose your mobile money service.");
        addScreen("Tigo Pesa", "payments.TigoPayments");
        addScreen("Airtel Money", "payments.AirtelPayments");
        addOption("HaloPesa", v -> startActivity(instructions("halopesa_instruction", "halopesa")));
        Basic.setAnalyticsScreenName(this, "OtherTelecom");
    }
}
