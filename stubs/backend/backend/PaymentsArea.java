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

import java.math.BigDecimal;
import java.time.Instant;

public final class PaymentsArea implements Area {

    @Override
    public void register(Router router, State state) {
    }

    // ---- entitlement, for the content checks of other areas (getPublicationContent,
    // getStoryContent). Seed section "payments": "subscriptions" [{userId, packageId, expiryDate,
    // ...}], "balances" [{userId, balance}] (balance in the user's country currency).

    /** The user's subscription that has not expired yet, or null (no user: null). */
    public static JsonObject activeSubscription(State state, JsonObject user) {
        if (user == null) return null;
        synchronized (state) {
            String userId = Json.string(user, "user_id");
            for (JsonElement element : state.array("payments", "subscriptions")) {
                JsonObject subscription = element.getAsJsonObject();
                if (!userId.equals(Json.string(subscription, "userId"))) continue;
                String expiry = Json.string(subscription, "expiryDate");
                if (expiry != null && Instant.parse(expiry).isAfter(Instant.now())) return subscription;
            }
            return null;
        }
    }

    /** The user's wallet balance (0 when none is recorded or no user). */
    public static BigDecimal balance(State state, JsonObject user) {
        if (user == null) return BigDecimal.ZERO;
        synchronized (state) {
            JsonObject entry = Json.find(state.array("payments", "balances"), "userId", Json.string(user, "user_id"));
            return entry == null || !entry.has("balance") ? BigDecimal.ZERO : entry.get("balance").getAsBigDecimal();
        }
    }

    /** Whether the user may read/listen to paid content: an active subscription. */
    public static boolean mayRead(State state, JsonObject user) {
        return activeSubscription(state, user) != null;
    }

    /**
     * Pays one item from the wallet: when the balance covers the price it is debited and true is
     * returned; otherwise nothing changes and false is returned.
     */
    public static boolean debit(State state, JsonObject user, BigDecimal price) {
        if (user == null) return false;
        synchronized (state) {
            BigDecimal balance = balance(state, user);
            if (balance.compareTo(price) < 0) return false;
            setBalance(state, Json.string(user, "user_id"), balance.subtract(price));
            state.log("wallet debit user " + Json.string(user, "user_id") + " " + price);
            return true;
        }
    }

    static void setBalance(State state, String userId, BigDecimal value) {
        JsonObject entry = Json.find(state.array("payments", "balances"), "userId", userId);
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("userId", userId);
            state.array("payments", "balances").add(entry);
        }
        entry.addProperty("balance", value);
    }
}
