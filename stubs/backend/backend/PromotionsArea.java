/*
 * Backend stand-in, promotions area. Seed section "promotions": "promotions" [{id, title,
 * description, banner, banner_link, action, segment, type, status "active"/"inactive", countries}].
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET promotions (getPromotions, 2 args: the active promotions of ?country=, paged),
 *   GET promotions/filtered (getPromotions, 4 args: ?status=1 active only, ?type= that type only)
 * An unknown country is answered 404, as the common area does.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PromotionsArea implements Area {

    static final int PAGE_SIZE = 10;

    @Override
    public void register(Router router, State state) {
        router.get("promotions", req -> promotions(state, req, true, null));
        router.get("promotions/filtered", req -> promotions(state, req, req.queryInt("status", 0) == 1, req.query("type")));
    }

    private static Reply promotions(State state, Request req, boolean activeOnly, String type) {
        String country = req.query("country");
        if (country != null && CommonArea.country(state, country) == null) {
            return Reply.notFound("Country " + country + " not found");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : state.array("promotions", "promotions")) {
            JsonObject promo = element.getAsJsonObject();
            if (activeOnly && !"active".equals(Json.string(promo, "status"))) continue;
            if (type != null && !type.equals(Json.string(promo, "type"))) continue;
            if (country != null && !Json.containsString(promo.getAsJsonArray("countries"), country)) continue;
            JsonObject answer = promo.deepCopy();
            answer.remove("countries");
            answer.addProperty("banner_link", req.link(Json.string(promo, "banner_link")));
            found.add(answer);
        }
        return Reply.page("Promotions", Json.page(found, req.queryInt("page", 1), PAGE_SIZE));
    }
}
