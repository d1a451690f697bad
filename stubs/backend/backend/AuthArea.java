/*
 * Backend stand-in, auth area: users, phone OTP (each code it would send by SMS goes to the log),
 * email login, password reset. Seed section "auth".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   POST auth/login (login), POST auth/google-login (googleLogin), POST auth/phone-login
 *   (phoneLogin), POST auth/phone-login/verify (verifyPhoneLogin), POST auth/verify-otp (verifyOtp),
 *   POST auth/register (register), POST auth/register-user (registerUser), POST auth/check-user
 *   (checkUser), POST auth/user-exists (findUserExist), POST auth/update-user (updateUser),
 *   POST auth/forgot-password (forgotPassword), POST auth/reset-password (resetPassword),
 *   POST auth/verify-code (verifyCode)
 */
package backend;

public final class AuthArea implements Area {

    @Override
    public void register(Router router, State state) {
    }
}
