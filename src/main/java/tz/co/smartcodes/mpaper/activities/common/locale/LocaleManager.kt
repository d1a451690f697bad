package tz.co.smartcodes.mpaper.activities.common.locale

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the language the user chose (stored by LocaleStorageManager) to contexts, and switches it.
 */
object LocaleManager {

    /**
     * An empty language keeps the context as it is; otherwise the resources are set to the locale and
     * a context in that configuration is returned.
     */
    fun applyLanguageContext(context: Context, locale: Locale): Context {
        if (locale.language.isEmpty()) return context
        val resources = context.resources ?: return context
        // When the language already matches, the context is returned as is and no configuration
        // change is made.
        if (resources.configuration.locales[0].language == locale.language) return context
        // Sets the process-wide default, which changes formatting everywhere and not only in these
        // resources.
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        return context.createConfigurationContext(config)
    }

    /**
     * Stores the language as the chosen locale and the language set up, applies it and rebuilds the
     * screen in it.
     */
    fun updateLanguage(activity: Activity, locale: String, storageManager: LocaleStorageManager) {
        storageManager.locale = locale
        storageManager.languageSetup = locale
        // updateConfiguration changes the shared resources in place, so the application context is
        // updated even though the returned context is dropped.
        applyLanguageContext(activity.applicationContext, Locale(locale))
        applyLanguageContext(activity, Locale(locale))
        activity.recreate()
    }
}
