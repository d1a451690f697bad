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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

public final class PaymentsArea implements Area {

    @Override
    public void register(Router router, State state) {
        // ---- profile helper: balance and subscription shown on Profile (read from the payments
        // section: "balances" [{userId, balance, currency}], "subscriptions" [SubscriptionModal
        // shape with userId, expiryDate, bundle or packageId -> "bundles"]) ----
        router.get("billing/users/{userId}/balance", req -> {
            JsonObject user = state.userById(req.path("userId"));
            if (user == null) return Reply.notFound("User " + req.path("userId") + " not found");
            JsonObject wallet = Json.find(state.array("payments", "balances"), "userId", req.path("userId"));
            JsonObject country = CommonArea.country(state, Json.string(user, "country"));
            JsonObject data = new JsonObject();
            data.addProperty("userId", req.path("userId"));
            data.addProperty("balance", wallet == null ? "0" : Json.string(wallet, "balance"));
            data.addProperty("currency", wallet != null && wallet.has("currency") ? Json.string(wallet, "currency")
                    : country == null ? "TZS" : Json.string(country, "currency"));
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("message", "Balance");
            body.add("data", data);
            return Reply.json(200, body);
        });

        // Active subscriptions: status 0 with data; with the day's read limit reached, status 200
        // with data and the limit message; none: status 200 with empty data.
        router.get("billing/users/{userId}/subscription", req -> {
            if (state.userById(req.path("userId")) == null) return Reply.notFound("User " + req.path("userId") + " not found");
            JsonArray active = new JsonArray();
            boolean limitReached = false;
            for (JsonElement element : state.array("payments", "subscriptions")) {
                JsonObject sub = element.getAsJsonObject();
                if (!req.path("userId").equals(Json.string(sub, "userId"))) continue;
                String expiry = Json.string(sub, "expiryDate");
                if (expiry != null && Instant.parse(expiry).isBefore(Instant.now())) continue;
                JsonObject answer = sub.deepCopy();
                if (!answer.has("bundle") && answer.has("packageId")) {
                    JsonObject bundle = Json.find(state.array("payments", "bundles"), "id", Json.string(sub, "packageId"));
                    if (bundle != null) answer.add("bundle", bundle.deepCopy());
                }
                int limit = sub.has("copiesPerDay") ? sub.get("copiesPerDay").getAsInt() : 0;
                if (limit > 0 && sub.has("readCopies") && sub.get("readCopies").getAsInt() >= limit) limitReached = true;
                active.add(answer);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", active.size() > 0 && !limitReached ? 0 : 200);
            body.addProperty("message", limitReached ? "You have read all the copies of your plan for today"
                    : active.size() > 0 ? "Active subscription" : "No active subscription");
            body.add("data", active);
            return Reply.json(200, body);
        });
        // ---- end of the profile helper's part ----
    }
}
