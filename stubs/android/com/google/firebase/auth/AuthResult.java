/*
 * Stand-in for Firebase Authentication's AuthResult, the result type of a sign-in. The FirebaseAuth
 * stand-in never signs anybody in, so no AuthResult is ever produced; the app's code only names
 * the type.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
