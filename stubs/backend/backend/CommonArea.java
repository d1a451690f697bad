/*
 * Backend stand-in, common area: countries, the user's currency and currency rates, genres.
 * Seed section "common": clientCountry (the country the backend places an anonymous client in),
 * countries, usdRates (units of each currency per US dollar), genres (each with the countries it
 * is offered in).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Map;

public final class CommonArea implements Area {

    static final int GENRES_PAGE_SIZE = 20;

    @Override
    public void register(Router router, State state) {
        // ApiInterface.findCountries, BillingInterface.getCountries
        router.get("countries", req -> countries(state));
        router.get("billing/countries", req -> countries(state));

        // BillingInterface.getUserCurrency: the signed-in user's country, else the client's
        router.get("billing/user-currency", req -> {
            JsonObject user = req.user();
            String code = user != null && Json.string(user, "country") != null
                    ? Json.string(user, "country")
                    : Json.string(state.section("common"), "clientCountry");
            JsonObject country = country(state, code);
            if (country == null) return Reply.notFound("Country " + code + " not found");
            JsonObject data = new JsonObject();
            data.addProperty("currencyCode", Json.string(country, "currency"));
            data.addProperty("countryCode", Json.string(country, "countryCode"));
            return Reply.ok("User currency", data);
        });

        // BillingInterface.getCurrencyRate(base): {"base":..., "rates":{"XXX": units of XXX per 1 base}}
        router.get("billing/currency-rates/{base}", req -> {
            String base = req.path("base").toUpperCase();
            JsonObject usdRates = state.section("common").getAsJsonObject("usdRates");
            if (usdRates == null || !usdRates.has(base)) return Reply.notFound("Currency " + base + " not found");
            BigDecimal perUsdBase = usdRates.get(base).getAsBigDecimal();
            JsonObject rates = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : usdRates.entrySet()) {
                BigDecimal rate = entry.getValue().getAsBigDecimal().divide(perUsdBase, new MathContext(6));
                rates.addProperty(entry.getKey(), rate);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("message", "Currency rates");
            body.addProperty("base", base);
            body.add("rates", rates);
            return Reply.json(200, body);
        });

        // ApiInterface.getGenres(country, page): the active genres offered in the country
        router.get("genres", req -> genres(state, req, true));

        // ApiInterface.getGenresWithPage(country, page, status): status 1 = active genres only
        router.get("genres/with-page", req -> genres(state, req, req.queryInt("status", 0) == 1));
    }

    static Reply countries(State state) {
        return Reply.ok("Countries", State.copy(state.array("common", "countries")));
    }

    static JsonObject country(State state, String code) {
        if (code == null) return null;
        for (JsonElement element : state.array("common", "countries")) {
            JsonObject country = element.getAsJsonObject();
            if (code.equalsIgnoreCase(Json.string(country, "countryCode"))) return country;
        }
        return null;
    }

    /** One page of genres for ?country=&page= (no country: all countries); unknown country: 404. */
    static Reply genres(State state, Request req, boolean activeOnly) {
        String code = req.query("country");
        if (code != null && country(state, code) == null) {
            return Reply.notFound("Country " + code + " not found");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : state.array("common", "genres")) {
            JsonObject genre = element.getAsJsonObject();
            if (activeOnly && !"active".equals(Json.string(genre, "status"))) continue;
            if (code != null && !Json.containsString(genre.getAsJsonArray("countries"), code)) continue;
            JsonObject answer = genre.deepCopy();
            answer.remove("countries");
            answer.addProperty("cover_link", req.link(Json.string(genre, "cover_link")));
            found.add(answer);
        }
        return Reply.page("Genres", Json.page(found, req.queryInt("page", 1), GENRES_PAGE_SIZE));
    }
}
