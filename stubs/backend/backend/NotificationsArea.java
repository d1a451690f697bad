/*
 * Backend stand-in, notifications area: notification types. Seed section "notifications".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET notifications/types (getNotificationType; the list is under "notificationTypes")
 */
package backend;

import com.google.gson.JsonObject;

public final class NotificationsArea implements Area {

    @Override
    public void register(Router router, State state) {
        // ApiInterface.getNotificationType: the types a user can get notifications of
        router.get("notifications/types", req -> {
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("message", "Notification types");
            body.add("notificationTypes", State.copy(state.array("notifications", "notificationTypes")));
            return Reply.json(200, body);
        });
    }
}
