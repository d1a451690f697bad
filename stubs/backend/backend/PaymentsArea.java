/*
 * Backend stand-in, payments (billing) area: bundles, payment options, mobile money, card (DPO) and
 * promo payments, subscriptions, balance. It answers unpaid: no push, card or promo payment ever
 * completes unless a test's own call marks a payment paid. Seed section "payments".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   ApiInterface: POST payments/tigo-pesa (tigoPesaRequest), POST payments/tigo-pesa/send
 *   (sendTigoPesaRequest), POST payments/mpesa (mPesaRequest), POST payments/airtel-money
 *   (airtelRequest), POST payments/other-country (otherCountryRequest), POST payments/dpo
 *   (dpoRequest), GET payments/dpo/verify (verifyDpoRequest), POST payments/promo-code
 *   (promoRequest), POST payments/promo-code/find (findPromoCode), POST payments/subscribe
 *   (subscribeRequest); the card flow's end page payments/dpo/complete (AppConstant.DPO_URL_MATCH).
 *   BillingInterface: GET billing/bundles (getBundles), POST billing/payment-options
 *   (getPaymentOptions), POST billing/impressions (saveImpression), POST billing/streams
 *   (saveStream), POST billing/card-payment (cardPayment), POST billing/promo-code/check
 *   (checkPromoCode), GET billing/users/{userId}/subscription (checkSubscription),
 *   GET billing/users/{userId}/balance (getBalance), POST billing/mpesa/push (createMpesaPush),
 *   POST billing/airtel-money/push (createAirtelMoneyPush), POST billing/dpo/token
 *   (createTransactionToken), POST billing/charge-mobile (getChargeMobile),
 *   GET billing/transactions/status (getTransactionStatus), POST billing/subscribe (subscribe),
 *   POST billing/subscribe-now (subscribeNow)
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PaymentsArea implements Area {

    @Override
    public void register(Router router, State state) {
    }

    // ---- Added by the audio job (j-audio): the user's paid state, read by the content checks ----
    /**
     * Whether the user may open paid content: an active subscription ("payments"/"subscriptions",
     * {"userId", "status":"active"}) or a balance above zero ("payments"/"balances", {"userId",
     * "amount"}). Nothing completes a payment unless a test marks it so in that state.
     */
    static boolean hasPaid(State state, String userId) {
        if (userId == null) return false;
        for (JsonElement element : state.array("payments", "subscriptions")) {
            JsonObject subscription = element.getAsJsonObject();
            if (userId.equals(Json.string(subscription, "userId")) && "active".equals(Json.string(subscription, "status"))) return true;
        }
        JsonObject balance = Json.find(state.array("payments", "balances"), "userId", userId);
        return balance != null && balance.get("amount").getAsDouble() > 0;
    }
}
