package tz.co.smartcodes.mpaper

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Locale
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleManager
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager

class Application : android.app.Application() {
    companion object {
        var IS_MEDIA_PLAYING = false
        var IS_MEDIA_MUTED = false
        var MEDIA_PLAY_MODE: String? = null

    }

    /**
     * Empty until onCreate opens the stored locale; attachBaseContext runs before onCreate, so the
     * first wrap always uses Locale(""). Read on each use, so a language switched while the app
     * runs (Settings, the sign-in screens) is not undone by a stale copy.
     */
    private val currentLanguage get() = if (::sharedPreferences.isInitialized) sharedPreferences.getLocale() else ""
    private lateinit var sharedPreferences: LocaleStorageManager


    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseApp.initializeApp(this)
        sharedPreferences = LocaleStorageManager(this)

    }

    override fun getBaseContext(): Context {
        // Every base, attached and application context is re-wrapped in the saved language on each
        // call, so a language change takes effect once currentLanguage changes.
        return LocaleManager.applyLanguageContext(super.getBaseContext(), Locale(currentLanguage))
    }

    override fun attachBaseContext(ctx: Context) {
        super.attachBaseContext(LocaleManager.applyLanguageContext(ctx, Locale(currentLanguage)))

    }

    override fun getApplicationContext(): Context {
        return LocaleManager.applyLanguageContext(
            super.getApplicationContext(),
            Locale(currentLanguage)
        )
    }}
