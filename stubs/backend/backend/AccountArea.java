/*
 * Backend stand-in, account area: the signed-in user's own data. Seed section "account".
 *
 * Endpoints (method path -> ApiInterface method):
 *   POST account/device-token (saveUserDeviceToken), PUT account/profile (editProfile),
 *   POST account/change-password (changePassword).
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

        // ApiInterface.editProfile: {firstName, phone, email, country, userId, avatar (base64 or "null")}
        router.put("account/profile", req -> {
            JsonObject user = req.user();
            if (user == null) return Reply.unauthorized();
            JsonObject body = req.json();
            String userId = Json.string(body, "userId");
            if (userId != null && !userId.equals(Json.string(user, "user_id"))) {
                return Reply.error(403, "You can only edit your own profile");
            }
            String firstName = Json.string(body, "firstName");
            String email = Json.string(body, "email");
            String phone = Json.string(body, "phone");
            String country = Json.string(body, "country");
            if (firstName == null || firstName.isBlank()) return Reply.error(400, "First name is required");
            if (CommonArea.country(state, country) == null) return Reply.error(400, "Country " + country + " is not served");
            JsonObject other = email == null ? null : Json.find(state.array("auth", "users"), "email", email);
            if (other != null && other != user) return Reply.error(409, "The email " + email + " is used by another account");
            user.addProperty("first_name", firstName);
            user.addProperty("firstName", firstName);
            user.addProperty("email", email);
            user.addProperty("phone", phone);
            user.addProperty("country", country.toUpperCase());
            String avatar = Json.string(body, "avatar");
            if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
                user.addProperty("avatar", "data:image/png;base64," + avatar.trim());
            }
            user.addProperty("updatedAt", java.time.Instant.now().toString());
            state.log("profile updated for user " + Json.string(user, "user_id"));
            JsonObject answer = user.deepCopy();
            answer.remove("password");
            return Reply.ok("Profile updated", answer);
        });

        // ApiInterface.changePassword: {oldPassword, password, userId}
        router.post("account/change-password", req -> {
            JsonObject user = req.user();
            if (user == null) return Reply.unauthorized();
            JsonObject body = req.json();
            String userId = Json.string(body, "userId");
            if (userId != null && !userId.equals(Json.string(user, "user_id"))) {
                return Reply.error(403, "You can only change your own password");
            }
            if (!String.valueOf(Json.string(body, "oldPassword")).equals(Json.string(user, "password"))) {
                return Reply.error(403, "The old password is not correct");
            }
            String password = Json.string(body, "password");
            if (password == null || password.trim().length() < 6) {
                return Reply.error(400, "The new password must have at least 6 characters");
            }
            user.addProperty("password", password);
            state.log("password changed for user " + Json.string(user, "user_id"));
            return Reply.ok("Password changed", null);
        });

        // ---- end of the profile helper's account endpoints; others' endpoints follow ----
    }
}
