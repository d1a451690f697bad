package tz.co.smartcodes.mpaper;

import android.os.Bundle;

import tz.co.smartcodes.mpaper.payments.AirtelPayments;
import tz.co.smartcodes.mpaper.payments.TigoPayments;

/**
 * Top-up choices for a reader in Tanzania on a network other than Vodacom: Tigo Pesa, Airtel Money
 * or HaloPesa.
 */
public class OtherTelecom extends OptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeading("Top up your account", "Choose your mobile money service.");
        addScreen("Tigo Pesa", TigoPayments.class);
        addScreen("Airtel Money", AirtelPayments.class);
        // HaloPesa has no screen of its own; MpesaPayment shows the "halopesa_instruction" array
        // under the title "halopesa".
        addOption("HaloPesa", v -> startActivity(instructions("halopesa_instruction", "halopesa")));
        Basic.setAnalyticsScreenName(this, "OtherTelecom");
    }
}
