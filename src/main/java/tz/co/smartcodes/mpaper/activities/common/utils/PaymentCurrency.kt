/*
 * Declares the three PaymentCurrency constants, each named by a currency code.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

enum class PaymentCurrency {
    TZS,
    KES,
    UGX
}
