/*
 * Backend stand-in, account area: the signed-in user's own data (device token; to come: profile,
 * password change). Seed section "account".
 *
 * Endpoints of ApiInterface still to serve here: POST account/change-password,
 * PUT account/profile.
 */
package backend;

import com.google.gson.JsonObject;

public final class AccountArea implements Area {

    @Override
    public void register(Router router, State state) {
        // ApiInterface.saveUserDeviceToken: {"token": <push token>, "id": <user id>}
        router.post("account/device-token", req -> {
            JsonObject body = req.json();
            String token = Json.string(body, "token");
            if (token == null || token.isEmpty()) return Reply.error(400, "token is required");
            String userId = Json.string(body, "id");
            JsonObject user = state.userById(userId);
            if (user != null) user.addProperty("deviceToken", token);
            JsonObject record = new JsonObject();
            record.addProperty("userId", userId);
            record.addProperty("token", token);
            state.array("account", "deviceTokens").add(record);
            state.log("device token saved for user " + userId);
            return Reply.ok("Device token saved", null);
        });
    }
}
