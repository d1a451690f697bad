/*
 * Holds one user's account record as Gson reads it from JSON, with each property bound to the key
 * named in its SerializedName annotation; every value, flags and timestamps included, is kept as a
 * string.
 */
package tz.co.smartcodes.mpaper.activities.account.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The name can arrive under two key styles, first_name/last_name and firstName/lastName, and each
 * style fills its own pair of properties, so code that reads a name may need to check both pairs.
 * Only the name, email, phone, country and avatar properties are var and can change after parsing.
 */
data class UserModel(
    @Expose @SerializedName("user_id") val userId: String,
    @Expose @SerializedName("first_name") var firstName: String?,
    @Expose @SerializedName("last_name") var lastName: String?,
    @Expose @SerializedName("firstName") var userFirstName: String?,
    @Expose @SerializedName("lastName") var userLastName: String?,
    @Expose @SerializedName("refNo") val refNo: String?,
    @Expose @SerializedName("token") val token: String,
    @Expose @SerializedName("email") var email: String?,
    @Expose @SerializedName("phone") var phone: String?,
    @Expose @SerializedName("country") var country: String?,
    @Expose @SerializedName("avatar") var avatar: String?,
    @Expose @SerializedName("isCorporate") val isCorporate: String?,
    @Expose @SerializedName("corporateId") val corporateId: String?,
    @Expose @SerializedName("lastLoginIp") val lastLoginIp: String?,
    @Expose @SerializedName("lastLoginAt") val lastLoginAt: String?,
    @Expose @SerializedName("deviceToken") val deviceToken: String?,
    @Expose @SerializedName("createdAt") val createdAt: String?,
    @Expose @SerializedName("updatedAt") val updatedAt: String?
)
