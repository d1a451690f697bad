/*
 * Persists the signed-in user's profile, auth token, currency, balance and subscription as
 * key/value entries in one private SharedPreferences file, and reads them back with fallbacks.
 * Objects are turned into JSON with the shared gson instance and parsed back on read, while scalar
 * values are stored under their own keys. Every method obtains the file through
 * getSharePreferences and catches all exceptions, so callers get null or a default instead of a
 * crash. clearLocalUser wipes that whole file, but leaves the separate start-app preferences
 * untouched.
 */
package tz.co.smartcodes.mpaper.activities.common.localstorage

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionModal
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * Stateless holder. Everything lives in the companion object, so callers use
 * LocalStorageHelper.method(ctx, ...) without creating an instance.
 */
class LocalStorageHelper {
    companion object {
        /**
         * Each key is committed by its own edit().apply(), so an exception partway through leaves
         * the earlier keys written and the later ones missing. A null name, email, phone, country
         * or avatar is stored as a single space rather than omitted. The token is stored with a
         * "Bearer " prefix, so getUserToken returns a ready-made header value; for token abc the
         * stored value is "Bearer abc".
         */
        fun saveUserLocal(ctx: Context, user: UserModel) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                //save user model
                sharePreferences.edit().putString("currentUser", gson.toJson(user)).apply()
                //save user token
                sharePreferences.edit().putString("auth_token", "Bearer ${user.token}").apply()
                //save last name
                sharePreferences.edit().putString("lastName", user.lastName ?: " ").apply()
                //save first name
                sharePreferences.edit().putString("firstName", user.firstName ?: " ").apply()
                //save email
                sharePreferences.edit().putString("email", user.email ?: " ").apply()
                //save phone
                sharePreferences.edit().putString("phone", user.phone ?: " ").apply()
                //save country
                sharePreferences.edit().putString("country", user.country ?: " ").apply()
                //save ref no
                sharePreferences.edit().putString("refNo", user.refNo).apply()
                //save logged flag
                sharePreferences.edit().putBoolean("user_logged_in", true).apply()
                //save user id
                sharePreferences.edit().putInt("id", user.userId.toInt()).apply()
                //save user photo
                sharePreferences.edit().putString("avatar", user.avatar ?: " ").apply()
            } catch (e: Exception) {
            }
        }


        /**
         * Rewrites the profile JSON and the display fields, and also stores the given currency.
         * Unlike saveUserLocal, it leaves auth_token, user_logged_in, id and refNo as they were,
         * so a profile edit keeps the session.
         */
        fun updateUserLocal(ctx: Context, user: UserModel, currency: String) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                //save user model
                sharePreferences.edit().putString("currentUser", gson.toJson(user)).apply()
                //save last name
                sharePreferences.edit().putString("lastName", user.lastName ?: " ").apply()
                //save first name
                sharePreferences.edit().putString("firstName", user.firstName ?: " ").apply()
                //save email
                sharePreferences.edit().putString("email", user.email ?: " ").apply()
                //save phone
                sharePreferences.edit().putString("phone", user.phone ?: " ").apply()
                //save country
                sharePreferences.edit().putString("country", user.country ?: " ").apply()
                //save user photo
                sharePreferences.edit().putString("avatar", user.avatar ?: " ").apply()
                //sava user currency
                sharePreferences.edit().putString("currency", currency).apply()
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null when no user JSON has been saved, or when the stored JSON fails to parse
         * into UserModel.
         */
        fun getLocalUser(ctx: Context): UserModel? {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                val storedUser = sharePreferences.getString("currentUser", null)
                if (storedUser != null) {
                    gson.fromJson(storedUser, UserModel::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The value already carries the "Bearer " prefix added in saveUserLocal. It is null if no
         * user has been saved or after clearLocalUser.
         */
        fun getUserToken(ctx: Context): String? {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                sharePreferences.getString("auth_token", null)
            } catch (e: Exception) {
                null
            }
        }


        /**
         * Falls back to "TZS" both when no currency key exists and when reading throws.
         */
        fun getUserCurrency(ctx: Context): String {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                val currency = sharePreferences.getString("currency", null)
                currency ?: "TZS"
            } catch (e: Exception) {
                "TZS"
            }
        }

        fun saveUserCurrency(ctx: Context, currency: String) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                sharePreferences.edit().putString("currency", currency).apply()
            } catch (e: Exception) {
            }
        }

        /**
         * The balance is kept as a string exactly as given. No number formatting or parsing
         * happens here.
         */
        fun saveUserBalance(ctx: Context, balance: String) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                sharePreferences.edit().putString("balance", balance).apply()
            } catch (e: Exception) {
            }
        }

        /**
         * Returns "0" for a missing key or on any failure, so callers always receive a non-null
         * string.
         */
        fun getUserBalance(ctx: Context): String {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                sharePreferences.getString("balance", "0") ?: "0"
            } catch (e: Exception) {
                "0"
            }
        }

        /**
         * Both arguments are expected to be JSON strings, since the getters below parse them into
         * SubscriptionModal and SubscriptionData.
         */
        fun saveUserSubscription(ctx: Context, subscription: String, subscriptionData: String) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                //save current subscription
                sharePreferences.edit().putString("subscription", subscription).apply()
                //save subscription raw data
                sharePreferences.edit().putString("subscriptionData", subscriptionData).apply()
            } catch (e: Exception) {
            }
        }

        fun getUserSubscription(ctx: Context): SubscriptionModal? {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                val sub = sharePreferences.getString("subscription", null)
                // A missing key passes null to Gson, which returns null for null input. Malformed
                // JSON is caught below and also gives null.
                gson.fromJson(sub, SubscriptionModal::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun getUserSubscriptionData(ctx: Context): SubscriptionData? {
            return try {
                val sharePreferences = getSharePreferences(ctx)
                val subData = sharePreferences.getString("subscriptionData", null)
                if (subData != null) {
                    gson.fromJson(subData, SubscriptionData::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Removes both subscription keys together, so the two getters return null afterwards.
         */
        fun removeUserSubscription(ctx: Context) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                sharePreferences.edit().remove("subscription").apply()
                sharePreferences.edit().remove("subscriptionData").apply()
            } catch (e: Exception) {
            }
        }

        fun clearLocalUser(ctx: Context) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                // Clears every key in this file, including the profile, token, currency, balance,
                // subscription and any cached exchangeRates.
                sharePreferences.edit().clear().apply()
            } catch (e: Exception) {
            }
        }

        /**
         * Starts background work and returns before it finishes. The fetches run on new IO
         * coroutine scopes that no caller can wait on or cancel. Because of this, the try block
         * does not cover exceptions thrown inside them.
         */
        fun findCountryCurrency(ctx: Context) {
            try {
                val sharePreferences = getSharePreferences(ctx)
                // The cache is checked here, before launching anything, to decide whether rates
                // must be fetched.
                val storedRate = sharePreferences.getString("exchangeRates", null)
                // User currency and the country list are refreshed on every call, whatever the
                // cache holds.
                CoroutineScope(Dispatchers.IO).launch {
                    Helper.getUserCurrency(ctx)
                    Helper.getCountryList(ctx)
                }
                // Exchange rates are fetched only when none are cached, so once stored they are
                // not refreshed by this method.
                if (storedRate == null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        Helper.getCurrencyExchangeRates(ctx)
                    }
                }
            } catch (e: Exception) {
            }
        }

        //shared preference
        fun getSharePreferences(ctx: Context?): SharedPreferences {
            // A null context throws here. Each caller's catch then turns that into its null or
            // default result.
            return ctx!!.getSharedPreferences(
                AppConstant.SHARED_PREFERENCE,
                Context.MODE_PRIVATE
            )
        }

        //start app preference
        fun startAppSharedPreference(ctx: Context): SharedPreferences {
            // This is a separate file from the user data, so clearLocalUser does not reset it.
            return ctx.getSharedPreferences(
                AppConstant.START_APP_PREFERENCE,
                Context.MODE_PRIVATE
            )
        }

    }
}
