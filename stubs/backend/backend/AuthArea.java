/*
 * Backend stand-in, auth area: users, phone OTP (each code it would send by SMS goes to the log),
 * email login, password reset. Seed section "auth": users (each with its password; answers leave
 * the password out), phoneOtps and passwordResets (the codes handed out, filled as it runs).
 *
 * Endpoints served here (method path -> Retrofit method):
 *   POST auth/login (login), POST auth/phone-login (phoneLogin), POST auth/phone-login/verify
 *   (verifyPhoneLogin), POST auth/verify-otp (verifyOtp), POST auth/register (register),
 *   POST auth/register-user (registerUser), POST auth/check-user (checkUser), POST auth/user-exists
 *   (findUserExist), POST auth/update-user (updateUser), POST auth/forgot-password
 *   (forgotPassword), POST auth/reset-password (resetPassword)
 * Not served: POST auth/google-login (googleLogin) and POST auth/verify-code (verifyCode): no
 * screen of the app calls them (GoogleSignInHelper and VerifyCodeRequest have no caller).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.regex.Pattern;

public final class AuthArea implements Area {

    static final int MIN_PASSWORD = 6;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Router router, State state) {
        // ApiInterface.login {login_id (email or phone), password} -> data: the user
        router.post("auth/login", req -> {
            JsonObject body = req.json();
            String loginId = Json.string(body, "login_id");
            String password = Json.string(body, "password");
            if (blank(loginId) || blank(password)) return Reply.error(400, "Enter your email and password");
            JsonObject user = byLoginId(state, loginId);
            if (user == null || !password.equals(Json.string(user, "password"))) {
                return Reply.error(401, "Invalid email or password");
            }
            return signedIn(state, user, "Signed in");
        });

        // ApiInterface.phoneLogin {phone} -> a six-digit code sent by SMS; data: the code request
        // {id, phone, status, createdAt, updatedAt} (the code itself only goes by SMS)
        router.post("auth/phone-login", req -> {
            String phone = digits(Json.string(req.json(), "phone"));
            if (phone.length() < 9 || phone.length() > 15) return Reply.error(400, "Enter a valid phone number");
            JsonArray otps = state.array("auth", "phoneOtps");
            String now = Instant.now().toString();
            JsonObject otp = new JsonObject();
            otp.addProperty("id", otps.size() + 1);
            otp.addProperty("phone", phone);
            otp.addProperty("code", code());
            otp.addProperty("status", "pending");
            otp.addProperty("createdAt", now);
            otp.addProperty("updatedAt", now);
            otps.add(otp);
            state.log("SMS to " + phone + ": Your mPaper verification code is " + Json.string(otp, "code"));
            JsonObject data = otp.deepCopy();
            data.remove("code");
            return Reply.ok("We have sent a verification code to +" + phone, data);
        });

        // ApiInterface.verifyPhoneLogin {id, phone, code} -> data: the user of the number; a
        // number without an account gets a new one (phone sign-up, the profile is completed later)
        router.post("auth/phone-login/verify", req -> {
            JsonObject body = req.json();
            String phone = digits(Json.string(body, "phone"));
            JsonObject otp = Json.find(state.array("auth", "phoneOtps"), "id", Json.string(body, "id"));
            if (otp == null || !phone.equals(Json.string(otp, "phone")) || !"pending".equals(Json.string(otp, "status"))) {
                return Reply.error(400, "This code has expired, request a new one");
            }
            if (!Json.string(otp, "code").equals(Json.string(body, "code"))) {
                return Reply.error(400, "Invalid verification code");
            }
            otp.addProperty("status", "verified");
            otp.addProperty("updatedAt", Instant.now().toString());
            JsonObject user = Json.find(state.array("auth", "users"), "phone", phone);
            if (user == null) {
                user = newUser(state, null, null, phone, null, countryOfPhone(state, phone));
                state.log("new user " + Json.string(user, "user_id") + " signed up with phone " + phone);
            }
            return signedIn(state, user, "Signed in");
        });

        // ApiInterface.checkUser / findUserExist {email}: body status 200 = an account has this
        // email, 404 = none (both with HTTP 200, as the screens read the body's status)
        router.post("auth/check-user", req -> emailExists(state, req));
        router.post("auth/user-exists", req -> emailExists(state, req));

        // ApiInterface.registerUser / register {first_name, email, password} -> data: the new user;
        // a taken email: body status 303 with error.message (the screen then opens sign-in)
        router.post("auth/register-user", req -> registerUser(state, req));
        router.post("auth/register", req -> registerUser(state, req));

        // ApiInterface.updateUser {userId, firstName, email, password} -> data: the updated user
        router.post("auth/update-user", req -> {
            JsonObject body = req.json();
            JsonObject user = state.userById(Json.string(body, "userId"));
            if (user == null) return Reply.notFound("User not found");
            String firstName = Json.string(body, "firstName");
            String email = trimmed(Json.string(body, "email"));
            String password = Json.string(body, "password");
            if (!blank(email) && !EMAIL.matcher(email).matches()) return Reply.error(400, "Enter a valid email");
            if (!blank(email) && emailTakenByOther(state, email, user)) {
                return Reply.error(409, "An account with this email already exists");
            }
            if (!blank(password) && password.trim().length() < MIN_PASSWORD) {
                return Reply.error(400, "The password must have at least " + MIN_PASSWORD + " characters");
            }
            setName(user, firstName);
            if (!blank(email)) user.addProperty("email", email);
            if (!blank(password)) user.addProperty("password", password);
            user.addProperty("updatedAt", Instant.now().toString());
            return Reply.ok("Profile updated", publicUser(user));
        });

        // ApiInterface.forgotPassword {login_id} -> a six-digit reset code sent to the email (or by
        // SMS to the phone); data: the text to show
        router.post("auth/forgot-password", req -> {
            String loginId = trimmed(Json.string(req.json(), "login_id"));
            if (blank(loginId)) return Reply.error(400, "Enter your email");
            JsonObject user = byLoginId(state, loginId);
            if (user == null) return Reply.notFound("No account found for " + loginId);
            String code;
            do {
                code = code();
            } while (pendingReset(state, code) != null);
            JsonObject reset = new JsonObject();
            reset.addProperty("token", code);
            reset.addProperty("userId", Json.string(user, "user_id"));
            reset.addProperty("status", "pending");
            reset.addProperty("createdAt", Instant.now().toString());
            state.array("auth", "passwordResets").add(reset);
            boolean byEmail = loginId.contains("@");
            String to = byEmail ? Json.string(user, "email") : Json.string(user, "phone");
            state.log((byEmail ? "Email to " : "SMS to ") + to + ": Your mPaper password reset code is " + code);
            return Reply.ok("Reset code sent", new JsonPrimitive("We have sent a reset code to " + to));
        });

        // ApiInterface.verifyOtp {token}: is this reset code valid?
        router.post("auth/verify-otp", req -> {
            JsonObject reset = pendingReset(state, trimmed(Json.string(req.json(), "token")));
            if (reset == null) return Reply.error(400, "Invalid or expired code");
            reset.addProperty("status", "verified");
            return Reply.ok("Code verified", null);
        });

        // ApiInterface.resetPassword {token, password, login_id}: sets the new password
        router.post("auth/reset-password", req -> {
            JsonObject body = req.json();
            JsonObject reset = pendingReset(state, trimmed(Json.string(body, "token")));
            JsonObject user = byLoginId(state, trimmed(Json.string(body, "login_id")));
            if (reset == null || user == null || !Json.string(reset, "userId").equals(Json.string(user, "user_id"))) {
                return Reply.error(400, "Invalid or expired code");
            }
            String password = Json.string(body, "password");
            if (blank(password) || password.trim().length() < MIN_PASSWORD) {
                return Reply.error(400, "The password must have at least " + MIN_PASSWORD + " characters");
            }
            user.addProperty("password", password);
            user.addProperty("updatedAt", Instant.now().toString());
            reset.addProperty("status", "used");
            state.log("password reset for user " + Json.string(user, "user_id"));
            return Reply.ok("Your password has been changed, sign in with the new password", null);
        });
    }

    private Reply registerUser(State state, Request req) {
        JsonObject body = req.json();
        String firstName = trimmed(Json.string(body, "first_name"));
        String email = trimmed(Json.string(body, "email"));
        String password = Json.string(body, "password");
        if (blank(firstName)) return Reply.error(400, "Enter your first name");
        if (blank(email) || !EMAIL.matcher(email).matches()) return Reply.error(400, "Enter a valid email");
        if (blank(password) || password.trim().length() < MIN_PASSWORD) {
            return Reply.error(400, "The password must have at least " + MIN_PASSWORD + " characters");
        }
        if (byEmail(state, email) != null) {
            String message = "An account with this email already exists, sign in";
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 303);
            answer.addProperty("message", message);
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            answer.add("error", error);
            return Reply.json(200, answer);
        }
        JsonObject user = newUser(state, firstName, email, null, password,
                Json.string(state.section("common"), "clientCountry"));
        state.log("new user " + Json.string(user, "user_id") + " registered with email " + email);
        return signedIn(state, user, "Account created");
    }

    private static Reply emailExists(State state, Request req) {
        String email = trimmed(Json.string(req.json(), "email"));
        boolean exists = !blank(email) && byEmail(state, email) != null;
        JsonObject answer = new JsonObject();
        answer.addProperty("status", exists ? 200 : 404);
        answer.addProperty("message", exists ? "An account with this email exists" : "No account with this email");
        return Reply.json(200, answer);
    }

    private static Reply signedIn(State state, JsonObject user, String message) {
        user.addProperty("lastLoginAt", Instant.now().toString());
        return Reply.ok(message, publicUser(user));
    }

    /** The user as the app receives it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject newUser(State state, String firstName, String email, String phone, String password, String country) {
        JsonArray users = state.array("auth", "users");
        int id = 0;
        for (JsonElement element : users) {
            id = Math.max(id, Integer.parseInt(Json.string(element.getAsJsonObject(), "user_id")));
        }
        id++;
        String now = Instant.now().toString();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(id));
        setName(user, firstName);
        user.add("last_name", null);
        user.add("lastName", null);
        user.addProperty("refNo", String.format("MP%04d", id));
        user.addProperty("token", "token-" + id + "-" + Long.toHexString(random.nextLong()));
        user.addProperty("email", email);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("country", country);
        user.add("avatar", null);
        user.addProperty("isCorporate", "0");
        user.add("corporateId", null);
        user.add("deviceToken", null);
        user.addProperty("createdAt", now);
        user.addProperty("updatedAt", now);
        users.add(user);
        return user;
    }

    /** Sets both name fields the app reads (first_name and firstName); a blank name is kept out. */
    static void setName(JsonObject user, String firstName) {
        if (blank(firstName)) {
            if (!user.has("first_name")) {
                user.add("first_name", null);
                user.add("firstName", null);
            }
            return;
        }
        user.addProperty("first_name", firstName.trim());
        user.addProperty("firstName", firstName.trim());
    }

    static JsonObject byEmail(State state, String email) {
        for (JsonElement element : state.array("auth", "users")) {
            JsonObject user = element.getAsJsonObject();
            if (email.equalsIgnoreCase(Json.string(user, "email"))) return user;
        }
        return null;
    }

    static boolean emailTakenByOther(State state, String email, JsonObject user) {
        JsonObject owner = byEmail(state, email);
        return owner != null && owner != user;
    }

    /** The user of an email, or of a phone number (digits, with the country code). */
    private static JsonObject byLoginId(State state, String loginId) {
        if (blank(loginId)) return null;
        if (loginId.contains("@")) return byEmail(state, loginId.trim());
        String phone = digits(loginId);
        return phone.isEmpty() ? null : Json.find(state.array("auth", "users"), "phone", phone);
    }

    private static JsonObject pendingReset(State state, String token) {
        if (blank(token)) return null;
        for (JsonElement element : state.array("auth", "passwordResets")) {
            JsonObject reset = element.getAsJsonObject();
            String status = Json.string(reset, "status");
            if (token.equals(Json.string(reset, "token")) && ("pending".equals(status) || "verified".equals(status))) {
                return reset;
            }
        }
        return null;
    }

    /** The country whose dial code starts the number, else the country of an anonymous client. */
    private static String countryOfPhone(State state, String phone) {
        for (JsonElement element : state.array("common", "countries")) {
            JsonObject country = element.getAsJsonObject();
            String dial = digits(Json.string(country, "dialCode"));
            if (!dial.isEmpty() && phone.startsWith(dial)) return Json.string(country, "countryCode");
        }
        return Json.string(state.section("common"), "clientCountry");
    }

    private String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("\\D", "");
    }

    private static String trimmed(String value) {
        return value == null ? null : value.trim();
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
