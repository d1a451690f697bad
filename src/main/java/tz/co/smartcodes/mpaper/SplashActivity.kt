/*
 * Shows the splash screen, asks Google Play for an app update, and then sends the user on after a
 * fixed delay. onCreate creates the AppUpdateManager and starts the update check, then reads the
 * stored locale and the network state. With no connection it opens Connectivity; otherwise
 * loadSplashScreen applies the saved theme and opens MainActivity or PhoneLogin, depending on
 * whether a stored user token exists. The context overrides wrap each context in the stored
 * language once onCreate has read it, and onResume and onActivityResult follow up on the update
 * flow.
 */
package tz.co.smartcodes.mpaper

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.auth.activities.PhoneLogin
import tz.co.smartcodes.mpaper.activities.common.activities.Connectivity
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleManager
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.NetworkHelper
import tz.co.smartcodes.mpaper.activities.common.utils.ThemeEnumType

class SplashActivity : AppCompatActivity() {
    private var sharedPreferences: SharedPreferences? = null

    companion object {
        /**
         * Delay in milliseconds before the next screen opens, so the splash stays visible for 3.2
         * seconds.
         */
        private var SPLASH_TIME_OUT: Long= 3200
        /**
         * Request code passed to startUpdateFlowForResult and matched again in onActivityResult.
         */
        private var UPDATE_CODE: Int= 120
    }

    private var appPreferences: LocaleStorageManager? = null
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Decides which update path runs: with IMMEDIATE, the install listener is not registered and
     * onResume resumes an update that is already in progress.
     */
    private val updateType = AppUpdateType.IMMEDIATE

    /**
     * Empty until onCreate reads the stored locale; attachBaseContext runs before onCreate, so
     * that first wrap uses Locale("").
     */
    private var currentLanguage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        if (intent != null) {
            val extras = intent.extras
              if (extras != null) {
                // Nested bundles are converted recursively; values of any other type are left out.
                bundleToJson(extras!!)
            }
        }
        // Must be assigned before checkForAppUpdates and onResume, which both read it.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.registerListener(installStateUpdateListener)
        }
        checkForAppUpdates()

         sharedPreferences = LocalStorageHelper.getSharePreferences(this)
        appPreferences = LocaleStorageManager(this)
        currentLanguage = appPreferences!!.getLocale().toString()

        // With no connected network, finishing the activity keeps Back from returning to the
        // splash screen.
        if ((NetworkHelper.getConnectedNetworkType(this)  == null)) {
            startActivity(Intent(this@SplashActivity, Connectivity::class.java))
            finish()
        } else {
            loadSplashScreen()
        }
    }

    @Throws(JSONException::class)
    private fun bundleToJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        for (key in bundle.keySet()) {
            // Example: extras {"a"="x", "b"=Bundle{"c"=1}} become {"a":"x","b":{"c":1}}, while a
            // Long or an array value is skipped.
            val o = bundle[key]
            when (o) {
                is Bundle -> json.put(key, bundleToJson(o))
                is String, is Int, is Double, is Boolean -> json.put(key, o)
            }
        }
        return json
    }

    /**
     * this functions load the splashscreen...
     */
    private fun loadSplashScreen() {

        // Only "dark" turns night mode on; "light", any other value and a null theme all select
        // MODE_NIGHT_NO.
        appPreferences?.getTheme().let {
            if (it != null) {
                if (it == ThemeEnumType.dark.toString()){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
                else if (it == ThemeEnumType.light.toString()){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }else{
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        val local_user = LocalStorageHelper.getLocalUser(this)
        // Treats a missing stored user the same as a missing token, so that user signs in through
        // PhoneLogin.
        val intent = if (local_user?.token != null) {
            Intent(this@SplashActivity, MainActivity::class.java).putExtra("login","login")
        } else {
            Intent(this@SplashActivity, PhoneLogin::class.java)
        }

            // Posts to the main looper so that startActivity and finish run on the UI thread after
            // the timeout.
            Handler(Looper.getMainLooper()).postDelayed({
            startActivity(intent)
            finish()
        }, SPLASH_TIME_OUT)
    }

    /**
     * Once onCreate has set currentLanguage, every later base-context request carries the stored
     * locale.
     */
    override fun getBaseContext(): Context {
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
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val data: Uri? = intent.data
        data.toString()

    }

    override fun onResume() {
        super.onResume()

        if (updateType === AppUpdateType.IMMEDIATE) {
            // The check runs asynchronously, so the Play task answers after onResume has returned.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() === UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // Starts the immediate flow again when Play reports an update that is still in
                    // progress.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, updateType, this, UPDATE_CODE
                    )
                }
            }
        }
    }

    private fun checkForAppUpdates() {

        // Starts the update flow only if an update exists and Play allows the chosen update type
        // for it.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val isUpdateAvailable =
                appUpdateInfo.updateAvailability() === UpdateAvailability.UPDATE_AVAILABLE
            var isUpdateAllowed = false

            // Checks that the platform will allow the specified type of update.
            when (updateType) {
                AppUpdateType.FLEXIBLE -> isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.FLEXIBLE
                )

                AppUpdateType.IMMEDIATE -> isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.IMMEDIATE
                )
            }

            if (isUpdateAvailable && isUpdateAllowed) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    updateType,
                    this,
                    UPDATE_CODE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled or failed update is only logged, so the splash timer continues on to the
            // next screen.
            UPDATE_CODE -> if (resultCode != RESULT_OK) {

                Log.i("ContentValues", resultCode.toString() + " " + requestCode)

            }
        }
    }


    /** Completes the update a few seconds after the download has finished. */
    private val installStateUpdateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { installState: InstallState ->
            if (installState.installStatus() === InstallStatus.DOWNLOADED) {
                Toast.makeText(this, getString(R.string.download_status), Toast.LENGTH_LONG).show()
                // The coroutine is tied to this activity's lifecycle, so it is cancelled if the
                // activity is destroyed within the 5 seconds.
                lifecycleScope.launch {
                    delay(5000L)
                    appUpdateManager.completeUpdate()
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration made in onCreate, so the listener is unregistered only when it
        // was registered.
        if (updateType == AppUpdateType.FLEXIBLE) {
            appUpdateManager.unregisterListener(installStateUpdateListener)
        }
    }
}
