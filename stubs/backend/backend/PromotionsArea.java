/*
 * Backend stand-in, promotions area. Seed section "promotions".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET promotions (getPromotions, 2 args), GET promotions/filtered (getPromotions, 4 args)
 */
package backend;

public final class PromotionsArea implements Area {

    @Override
    public void register(Router router, State state) {
    }
}
