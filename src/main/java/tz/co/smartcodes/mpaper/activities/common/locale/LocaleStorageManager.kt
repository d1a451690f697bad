/*
 * Persists locale, theme and language-setup strings in the shared preferences from
 * LocalStorageHelper, falling back to fixed defaults when a key was never written. Properties read
 * and write preferences directly with no cached copy, and the get/set functions only delegate to
 * them.
 */
package tz.co.smartcodes.mpaper.activities.common.locale

import android.content.Context
import android.content.SharedPreferences
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper

class LocaleStorageManager(context: Context) {

    private val LOCALE_KEY: String="locale"
    private val THEME_KEY: String="theme"
    private val LANG_SETUP_KEY: String = "lang_setup"
    private val TOUR_SCREEN_KEY: String = "tour_screen"
    private val setback_locale: String = "en"
    private val setback_theme: String = "light"
    private val setback_tour: String = "tour_screen"

    private val sharedPreferences: SharedPreferences = LocalStorageHelper.startAppSharedPreference(context)

    /**
     * The JvmName annotations rename the accessors so they don't clash on the JVM with the
     * explicit getLocale and setLocale below.
     */
    @get:JvmName("locale") @set:JvmName("locale")
    var locale: String
        get() = if (sharedPreferences.contains(LOCALE_KEY))
            /**
             * The fallback applies only when the key is absent, so a stored empty string is
             * returned as is.
             */
            sharedPreferences.getString(LOCALE_KEY, "")!! else setback_locale
        set(lang) {
            sharedPreferences.edit().putString(LOCALE_KEY, lang).apply()
        }

    @get:JvmName("theme") @set:JvmName("theme")
    var theme: String
        get() = if (sharedPreferences.contains(THEME_KEY))
            sharedPreferences.getString(THEME_KEY, "")!! else setback_theme
        set(lang) {
            sharedPreferences.edit().putString(THEME_KEY, lang).apply()
        }

    @get:JvmName("languageSetup") @set:JvmName("languageSetup")
    var languageSetup: String
        get() = if (sharedPreferences.contains(LANG_SETUP_KEY))
            /**
             * Unlike locale and theme, a missing key yields an empty string rather than a default.
             */
            sharedPreferences.getString(LANG_SETUP_KEY, "")!! else ""
        set(lang) {
            sharedPreferences.edit().putString(LANG_SETUP_KEY, lang).apply()
        }

    fun getLocale(): String = locale

    fun setLocale(lang: String) {
        locale = lang
    }

    fun getTheme(): String = theme

    fun setTheme(theme: String) {
        this.theme = theme
    }

    fun getLanguageSetup(): String = languageSetup

    fun setTourScreen() {
        // Always writes the same constant, so only the key's presence changes, and nothing in this
        // class reads it back.
        sharedPreferences.edit().putString(TOUR_SCREEN_KEY, setback_tour).apply()
    }

}
