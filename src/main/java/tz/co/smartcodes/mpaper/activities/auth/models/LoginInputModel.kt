/*
 * Holds login fields; reading any unassigned lateinit field throws.
 */
package tz.co.smartcodes.mpaper.activities.auth.models

class LoginInputModel {
    lateinit var login_id: String
    lateinit var password: String
    lateinit var firebasetoken: String
}
