package tz.co.smartcodes.mpaper.activities.common.utils

import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal

/**
 * Countries offered for mobile payment. MobilePayment selects positions 1, 2 and 3 for TZ, KE
 * and UG; position 0 is the neutral first row of the spinner.
 */
val COUNTRY_PAYMENTS: List<PaymentModal> = listOf(
    PaymentModal("", "", "", "", "Select country", ""),
    PaymentModal("TZ", "255", "", "TZS", "Tanzania", ""),
    PaymentModal("KE", "254", "", "KES", "Kenya", ""),
    PaymentModal("UG", "256", "", "UGX", "Uganda", "")
)

/**
 * Mobile money providers in Tanzania; paymentName is the key MobilePayment switches on.
 */
val LOCAL_PAYMENTS: List<PaymentModal> = listOf(
    PaymentModal("TZ", "255", "mpesa", "TZS", "Tanzania", "mpesa"),
    PaymentModal("TZ", "255", "tigopesa", "TZS", "Tanzania", "tigopesa"),
    PaymentModal("TZ", "255", "airtel", "TZS", "Tanzania", "airtel")
)
