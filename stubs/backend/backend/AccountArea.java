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

        // --- j-auth: SetProfile's (and EditProfile's) profile update ---
        // ApiInterface.editProfile: header token of the user; body {userId, firstName, email} (and
        // from EditProfile phone, country); blank or "null" fields are left as they are.
        java.util.function.BiFunction<JsonObject, String, String> given = (body, field) -> {
            String value = Json.string(body, field);
            return value == null || value.isBlank() || value.equals("null") ? null : value.trim();
        };
        router.put("account/profile", req -> {
            JsonObject user = req.user();
            if (user == null) return Reply.unauthorized();
            JsonObject body = req.json();
            String userId = Json.string(body, "userId");
            if (userId != null && !userId.equals(Json.string(user, "user_id"))) {
                return Reply.error(403, "You may only change your own profile");
            }
            String email = given.apply(body, "email");
            if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.error(400, "Enter a valid email");
            if (email != null && AuthArea.emailTakenByOther(state, email, user)) {
                return Reply.error(409, "The email " + email + " is used by another account");
            }
            AuthArea.setName(user, given.apply(body, "firstName"));
            if (email != null) user.addProperty("email", email);
            String phone = given.apply(body, "phone");
            if (phone != null) user.addProperty("phone", phone.replaceAll("\\D", ""));
            String country = given.apply(body, "country");
            if (country != null && CommonArea.country(state, country) != null) user.addProperty("country", country.toUpperCase());
            String avatar = given.apply(body, "avatar");
            if (avatar != null) user.addProperty("avatar", "data:image/png;base64," + avatar);
            user.addProperty("updatedAt", java.time.Instant.now().toString());
            state.log("profile updated for user " + Json.string(user, "user_id"));
            return Reply.ok("Profile updated", AuthArea.publicUser(user));
        });
        // --- end j-auth ---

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
    }
}
