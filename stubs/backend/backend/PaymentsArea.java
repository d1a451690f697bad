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
 *
 * Money is kept in TZS, the base of the app's stored rates (bundle prices, balances, promo values);
 * a payment in another currency is converted with the common area's usdRates when credited.
 * Every payment is a transaction {reference, token, userId, method, amount, currency, amountTzs,
 * status: created|pending|paid|failed}; a push is only logged ("push ..."), it never completes by
 * itself: a test calls markPaid(state, userId) (or markFailed) to settle the user's latest open
 * payment, which credits the wallet. Subscribing (subscribe-now, subscribe) debits the wallet, less
 * a promo code's value.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

public final class PaymentsArea implements Area {

    private static final String S = "payments";

    @Override
    public void register(Router router, State state) {
        // ---- plans and subscriptions
        router.get("billing/bundles", req -> {
            if (req.user() == null) return Reply.unauthorized();
            String country = req.query("country") == null ? "TZ" : req.query("country");
            JsonArray found = Json.filter(state.array(S, "bundles"), b -> country.equalsIgnoreCase(Json.string(b, "country")));
            return Reply.ok("Bundles", State.copy(found));
        });
        router.post("billing/payment-options", req -> {
            String country = Json.string(req.json(), "country");
            JsonArray found = Json.filter(state.array(S, "paymentOptions"),
                    o -> country == null || country.equalsIgnoreCase(Json.string(o, "countryCode")));
            return paymentData(found, "", "Payment options");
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
                if (!answer.has("bundleModal") && answer.has("packageId")) {
                    JsonObject bundle = Json.find(state.array("payments", "bundles"), "id", Json.string(sub, "packageId"));
                    if (bundle != null) {
                        answer.add("bundle", plan(bundle));
                        answer.add("bundleModal", plan(bundle));
                    }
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
        router.get("billing/users/{userId}/balance", req -> {
            JsonObject user = state.userById(req.path("userId"));
            if (user == null) return Reply.notFound("User not found");
            JsonObject data = new JsonObject();
            data.addProperty("userId", Json.string(user, "user_id"));
            data.addProperty("balance", balance(state, user).stripTrailingZeros().toPlainString());
            data.addProperty("currency", "TZS");
            return status(0, "Balance", data);
        });
        router.post("billing/subscribe-now", req -> subscribe(state, req.json()));
        router.post("billing/subscribe", req -> subscribe(state, req.json()));
        router.post("payments/subscribe", req -> subscribe(state, req.json()));

        // ---- promo codes
        router.post("payments/promo-code", req -> promo(state, req.json()));
        router.post("payments/promo-code/find", req -> promo(state, req.json()));
        router.post("billing/promo-code/check", req -> promo(state, req.json()));

        // ---- Tanzania mobile money: a push to the phone, left pending
        router.post("payments/mpesa", req -> push(state, req.json(), "mpesa"));
        router.post("billing/mpesa/push", req -> push(state, req.json(), "mpesa"));
        router.post("payments/airtel-money", req -> push(state, req.json(), "airtel"));
        router.post("billing/airtel-money/push", req -> push(state, req.json(), "airtel"));
        router.post("payments/tigo-pesa", req -> {
            JsonObject body = req.json();
            JsonObject user = state.userById(Json.string(body, "userId"));
            if (user == null) return Reply.notFound("User not found");
            BigDecimal amount = amount(body);
            if (amount == null) return Reply.error(400, "Enter a valid amount");
            JsonObject tx = transaction(state, user, "tigopesa", Json.string(body, "phone"), amount, string(body, "currency", "TZS"));
            return paymentData(Json.filter(state.array(S, "paymentOptions"), o -> "tigopesa".equals(Json.string(o, "paymentname"))),
                    Json.string(tx, "token"), "Payment token created");
        });
        router.post("payments/tigo-pesa/send", req -> charge(state, req.json()));
        router.post("billing/charge-mobile", req -> charge(state, req.json()));

        // ---- Kenya and Uganda through DPO: a token with the providers, then the charge
        router.post("payments/other-country", req -> {
            JsonObject body = req.json();
            JsonObject user = state.userById(Json.string(body, "userId"));
            if (user == null) return Reply.notFound("User not found");
            String country = Json.string(body, "country");
            JsonArray options = Json.filter(state.array(S, "paymentOptions"),
                    o -> country != null && country.equalsIgnoreCase(Json.string(o, "countryCode")));
            if (options.size() == 0) return Reply.error(400, "Mobile payment is not offered in " + country);
            BigDecimal amount = amount(body);
            JsonObject tx = transaction(state, user, "dpo", Json.string(body, "phone"),
                    amount == null ? BigDecimal.ZERO : amount, string(body, "currency", "TZS"));
            return paymentData(options, Json.string(tx, "token"), "Choose your mobile network");
        });
        router.post("payments/dpo", req -> charge(state, req.json()));

        // ---- status checks
        router.get("payments/dpo/verify", req -> verify(state, req.query("token"), req.query("companyRef")));
        router.get("billing/transactions/status", req -> verify(state, req.query("token"), req.query("companyRef")));

        // ---- card through DPO: a token and the stand-in's own card page
        router.post("billing/card-payment", req -> card(state, req));
        router.post("billing/dpo/token", req -> card(state, req));
        router.get("payments/dpo/pay", req -> {
            JsonObject tx = Json.find(state.array(S, "transactions"), "token", req.query("token"));
            if (tx == null) return page(404, "Payment not found", "<p>No payment for this token.</p>");
            return page(200, "Card payment", "<p>Pay TZS " + Json.string(tx, "amountTzs") + " (" + Json.string(tx, "reference")
                    + ")</p><form method=\"get\" action=\"complete\"><input type=\"hidden\" name=\"token\" value=\""
                    + Json.string(tx, "token") + "\"><input name=\"card\" placeholder=\"Card number\">"
                    + "<button type=\"submit\">Pay</button></form>");
        });
        router.get("payments/dpo/complete", req -> {
            JsonObject tx = Json.find(state.array(S, "transactions"), "token", req.query("token"));
            if (tx == null) return page(404, "Payment not found", "<p>No payment for this token.</p>");
            if ("created".equals(Json.string(tx, "status"))) tx.addProperty("status", "pending");
            return page(200, "Card payment", "<p>Payment " + Json.string(tx, "reference") + ": " + Json.string(tx, "status") + "</p>");
        });

        // ---- what the app records against billing
        router.post("billing/impressions", req -> record(state, "impressions", req.json()));
        router.post("billing/streams", req -> record(state, "streams", req.json()));
    }

    // ---- settling payments (the tests' side: the billing provider's callback)

    /** Marks the user's latest open payment paid and credits the wallet; returns it, or null. */
    public static JsonObject markPaid(State state, String userId) {
        synchronized (state) {
            JsonObject tx = latestOpen(state, userId);
            if (tx == null) return null;
            tx.addProperty("status", "paid");
            setBalance(state, userId, balance(state, state.userById(userId)).add(tx.get("amountTzs").getAsBigDecimal()));
            state.log("payment " + Json.string(tx, "reference") + " paid: TZS " + Json.string(tx, "amountTzs"));
            return tx;
        }
    }

    /** Marks the user's latest open payment failed; returns it, or null. */
    public static JsonObject markFailed(State state, String userId) {
        synchronized (state) {
            JsonObject tx = latestOpen(state, userId);
            if (tx != null) tx.addProperty("status", "failed");
            return tx;
        }
    }

    private static JsonObject latestOpen(State state, String userId) {
        JsonArray all = state.array(S, "transactions");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject tx = all.get(i).getAsJsonObject();
            String status = Json.string(tx, "status");
            if (userId.equals(Json.string(tx, "userId")) && ("pending".equals(status) || "created".equals(status))) return tx;
        }
        return null;
    }

    // ---- handlers

    private static Reply push(State state, JsonObject body, String method) {
        JsonObject user = state.userById(Json.string(body, "userId"));
        if (user == null) return Reply.notFound("User not found");
        String phone = Json.string(body, "phone");
        int digits = "airtel".equals(method) ? 9 : 12;
        if (phone == null || !phone.matches("\\d{" + digits + "}")) return Reply.error(400, "Enter a valid phone number");
        BigDecimal amount = amount(body);
        if (amount == null) return Reply.error(400, "Enter a valid amount");
        JsonObject tx = transaction(state, user, method, phone, amount, string(body, "currency", "TZS"));
        tx.addProperty("status", "pending");
        state.log("push " + method + " to " + phone + ": " + Json.string(tx, "currency") + " " + amount + " ref " + Json.string(tx, "reference"));
        JsonObject data = new JsonObject();
        data.addProperty("reference", Json.string(tx, "reference"));
        return status(0, "Check your phone and enter your PIN to pay", data);
    }

    /** The charge of a token made earlier (Tigo send, DPO mobile): the push goes out, pending. */
    private static Reply charge(State state, JsonObject body) {
        JsonObject tx = Json.find(state.array(S, "transactions"), "token", Json.string(body, "token"));
        if (tx == null) return Reply.notFound("Payment request not found, start again");
        String phone = Json.string(body, "phone");
        if (phone == null || !phone.matches("\\d{12}")) return status(1, "Enter a valid phone number", null);
        BigDecimal amount = amount(body);
        if (amount != null) {
            tx.addProperty("amount", amount);
            String currency = string(body, "currency", Json.string(tx, "currency"));
            tx.addProperty("currency", currency);
            tx.addProperty("amountTzs", toTzs(state, amount, currency));
        }
        tx.addProperty("phone", phone);
        if (body.has("mno")) tx.addProperty("mno", Json.string(body, "mno"));
        tx.addProperty("status", "pending");
        state.log("push " + Json.string(tx, "method") + " to " + phone + ": " + Json.string(tx, "currency") + " "
                + Json.string(tx, "amount") + " ref " + Json.string(tx, "reference"));
        return status(0, "Check your phone and approve the payment", null);
    }

    private static Reply verify(State state, String token, String companyRef) {
        JsonObject tx = Json.find(state.array(S, "transactions"), "token", token);
        JsonObject user = tx == null ? null : state.userById(Json.string(tx, "userId"));
        if (tx == null || companyRef == null || !companyRef.equals(Json.string(user, "refNo"))) {
            return Reply.notFound("Payment not found");
        }
        switch (Json.string(tx, "status")) {
            case "paid":
                return status(0, "Payment received, thank you", null);
            case "failed":
                return status(3, "Payment failed or was cancelled", null);
            default:
                return status(2, "Payment not completed yet, approve it on your phone", null);
        }
    }

    private static Reply card(State state, Request req) {
        JsonObject body = req.json();
        JsonObject user = state.userById(Json.string(body, "userId"));
        if (user == null) return Reply.notFound("User not found");
        if (Json.string(body, "city") == null || Json.string(body, "address") == null) {
            return Reply.error(400, "Enter your city and address");
        }
        BigDecimal amount = amount(body);
        if (amount == null) return Reply.error(400, "Enter a valid amount");
        JsonObject tx = transaction(state, user, "card", Json.string(body, "phone"), amount, string(body, "currency", "TZS"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "Enter your card details to pay");
        answer.addProperty("transToken", Json.string(tx, "token"));
        answer.addProperty("url", req.baseUrl() + "payments/dpo/pay?token=" + Json.string(tx, "token"));
        return Reply.json(200, answer);
    }

    private static Reply promo(State state, JsonObject body) {
        JsonObject promo = promoCode(state, Json.string(body, "code"));
        if (promo == null) return Reply.notFound("Promo code not found");
        if (!Instant.parse(Json.string(promo, "expiryDate")).isAfter(Instant.now())) return Reply.error(400, "Promo code has expired");
        String country = Json.string(body, "country");
        if (country != null && !Json.containsString(promo.getAsJsonArray("countries"), country)) {
            return Reply.error(400, "Promo code is not valid in your country");
        }
        if (used(state, Json.string(body, "userId"), Json.string(promo, "code"))) return Reply.error(400, "You have already used this promo code");
        JsonObject data = new JsonObject();
        data.addProperty("code", Json.string(promo, "code"));
        data.addProperty("value", promo.get("value").getAsInt());
        data.addProperty("expiryDate", Json.string(promo, "expiryDate"));
        return status(200, "Promo code applied", data);
    }

    /** Buys a bundle from the wallet, less a promo code's value: status 0 done, 1 refused. */
    private static Reply subscribe(State state, JsonObject body) {
        JsonObject user = state.userById(Json.string(body, "userId"));
        JsonObject bundle = Json.find(state.array(S, "bundles"), "id", Json.string(body, "contentId"));
        if (user == null) return subscription(1, "User not found", null);
        if (!"package".equals(Json.string(body, "contentType")) || bundle == null) return subscription(1, "Plan not found", null);
        BigDecimal price = new BigDecimal(Json.string(bundle, "price"));
        String code = Json.string(body, "code");
        if (code != null) {
            JsonObject promo = promoCode(state, code);
            if (promo == null || !Instant.parse(Json.string(promo, "expiryDate")).isAfter(Instant.now())
                    || used(state, Json.string(user, "user_id"), Json.string(promo, "code"))) {
                return subscription(1, "Promo code is not valid", null);
            }
            price = price.subtract(promo.get("value").getAsBigDecimal()).max(BigDecimal.ZERO);
        }
        if (!debit(state, user, price)) {
            return subscription(1, "Your balance is not enough for " + Json.string(bundle, "title") + ", top up first", null);
        }
        if (code != null) {
            JsonObject use = new JsonObject();
            use.addProperty("userId", Json.string(user, "user_id"));
            use.addProperty("code", code.toUpperCase());
            state.array(S, "promoUses").add(use);
        }
        JsonObject current = activeSubscription(state, user);
        Instant start = current == null ? Instant.now() : Instant.parse(Json.string(current, "expiryDate"));
        JsonObject sub = new JsonObject();
        sub.addProperty("id", String.valueOf(state.array(S, "subscriptions").size() + 1));
        sub.addProperty("userId", Json.string(user, "user_id"));
        sub.addProperty("packageId", Integer.parseInt(Json.string(bundle, "id")));
        sub.addProperty("paperId", 0);
        sub.addProperty("createdAt", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        sub.addProperty("days", bundle.get("days").getAsInt());
        sub.addProperty("expiryDate", start.plus(bundle.get("days").getAsInt(), ChronoUnit.DAYS).truncatedTo(ChronoUnit.MILLIS).toString());
        sub.addProperty("autorenew", "0");
        sub.addProperty("autorenewDate", "");
        sub.addProperty("readCopies", 0);
        sub.addProperty("copiesPerDay", bundle.get("copiesPerDay").getAsInt());
        sub.addProperty("readLimit", Integer.parseInt(Json.string(bundle, "limit")));
        sub.addProperty("lastRead", "");
        sub.addProperty("channel", string(body, "channel", "android"));
        sub.add("bundle", plan(bundle));
        sub.add("bundleModal", plan(bundle));
        if (current != null) current.addProperty("expiryDate", Instant.now().minusSeconds(1).toString());
        state.array(S, "subscriptions").add(sub);
        state.log("subscription " + Json.string(bundle, "title") + " for user " + Json.string(user, "user_id") + " until " + Json.string(sub, "expiryDate"));
        return subscription(0, "You have subscribed to " + Json.string(bundle, "title"), sub);
    }

    /** The plan as a subscription reply carries it (the app's Bundle), under "bundle" and "bundleModal". */
    private static JsonObject plan(JsonObject bundle) {
        JsonObject plan = new JsonObject();
        plan.addProperty("id", Long.parseLong(Json.string(bundle, "id")));
        plan.addProperty("price", Long.parseLong(Json.string(bundle, "price")));
        plan.addProperty("title", Json.string(bundle, "title"));
        plan.addProperty("title_sw", Json.string(bundle, "title_sw"));
        JsonObject descriptions = bundle.getAsJsonObject("descriptions");
        plan.addProperty("description", descriptions == null ? "" : Json.string(descriptions, "description"));
        plan.addProperty("description_sw", descriptions == null ? "" : Json.string(descriptions, "description_sw"));
        return plan;
    }

    private static Reply record(State state, String name, JsonObject body) {
        body.addProperty("at", Instant.now().toString());
        state.array(S, name).add(body);
        return status(0, "Recorded", null);
    }

    // ---- helpers

    private static JsonObject transaction(State state, JsonObject user, String method, String phone, BigDecimal amount, String currency) {
        JsonArray all = state.array(S, "transactions");
        int n = all.size() + 1;
        JsonObject tx = new JsonObject();
        tx.addProperty("reference", String.format("PAY%05d", n));
        tx.addProperty("token", "TT-" + n + "-" + Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8).toUpperCase());
        tx.addProperty("userId", Json.string(user, "user_id"));
        tx.addProperty("method", method);
        if (phone != null) tx.addProperty("phone", phone);
        tx.addProperty("amount", amount);
        tx.addProperty("currency", currency.toUpperCase());
        tx.addProperty("amountTzs", toTzs(state, amount, currency));
        tx.addProperty("status", "created");
        tx.addProperty("createdAt", Instant.now().toString());
        all.add(tx);
        return tx;
    }

    private static BigDecimal toTzs(State state, BigDecimal amount, String currency) {
        JsonObject rates = state.section("common").getAsJsonObject("usdRates");
        String code = currency == null ? "TZS" : currency.toUpperCase();
        if (rates == null || !rates.has(code) || !rates.has("TZS")) return amount;
        return amount.multiply(rates.get("TZS").getAsBigDecimal()).divide(rates.get(code).getAsBigDecimal(), 0, RoundingMode.DOWN);
    }

    /** A positive amount from the body, or null. */
    private static BigDecimal amount(JsonObject body) {
        try {
            BigDecimal amount = new BigDecimal(Json.string(body, "amount"));
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String field, String absent) {
        String value = Json.string(body, field);
        return value == null || value.isEmpty() ? absent : value;
    }

    private static JsonObject promoCode(State state, String code) {
        if (code == null) return null;
        for (JsonElement element : state.array(S, "promoCodes")) {
            if (code.trim().equalsIgnoreCase(Json.string(element.getAsJsonObject(), "code"))) return element.getAsJsonObject();
        }
        return null;
    }

    private static boolean used(State state, String userId, String code) {
        for (JsonElement element : state.array(S, "promoUses")) {
            JsonObject use = element.getAsJsonObject();
            if (code.equalsIgnoreCase(Json.string(use, "code")) && String.valueOf(userId).equals(Json.string(use, "userId"))) return true;
        }
        return false;
    }

    /** {"status":status,"message":...,"data":...} with HTTP 200 (the billing answers' own status). */
    private static Reply status(int status, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return Reply.json(200, body);
    }

    private static Reply subscription(int status, String message, JsonObject subscription) {
        JsonArray data = new JsonArray();
        if (subscription != null) data.add(subscription.deepCopy());
        return status(status, message, data);
    }

    private static Reply paymentData(JsonArray options, String token, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("message", message);
        body.add("data", State.copy(options));
        body.addProperty("token", token);
        return Reply.json(200, body);
    }

    private static Reply page(int status, String title, String content) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
        return Reply.raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- entitlement, for the content checks of other areas (getPublicationContent,
    // getStoryContent). Seed section "payments": "subscriptions" [{userId, packageId, expiryDate,
    // ...}], "balances" [{userId, balance}] (balance in TZS).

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
