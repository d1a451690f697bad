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
     * Empty until onCreate reads the stored locale; attachBaseContext runs before onCreate, so the
     * first wrap always uses Locale("").
     */
    private var currentLanguage = ""
    private lateinit var sharedPreferences: LocaleStorageManager


    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseApp.initializeApp(this)
        sharedPreferences = LocaleStorageManager(this)
        this.currentLanguage = sharedPreferences.getLocale().toString()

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
