/*
 * Lets the user pick the app language and dark mode, keeping both choices in LocaleStorageManager.
 * The language spinner and the dark mode switch are first set from the stored locale and theme,
 * and only then get their listeners. Choosing a language different from the one read at start-up
 * stores it, starts SplashActivity in a new task with CLEAR_TOP and finishes this screen. Toggling
 * dark mode stores the theme and applies the matching AppCompat night mode at once. The network
 * and archive switches get listeners with empty bodies.
 */
package tz.co.smartcodes.mpaper.activities.account.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.google.android.material.switchmaterial.SwitchMaterial

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.SplashActivity
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.locale.LocaleStorageManager
import tz.co.smartcodes.mpaper.activities.common.locale.languageList
import tz.co.smartcodes.mpaper.activities.common.utils.LanguageEnumType
import tz.co.smartcodes.mpaper.activities.common.utils.ThemeEnumType
import tz.co.smartcodes.mpaper.activities.common.viewmodels.CommonViewModel

class Settings : AppCompatActivity() {
    private lateinit var shPreferences: LocaleStorageManager
    /**
     * Read once in onCreate; updateLanguage compares every spinner choice with it, so picking the
     * language already in use does not restart anything.
     */
    private var selectedLang: String? = null
    private var languageLoaded: Boolean = true
    lateinit var viewModel: CommonViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        //custom toolbar
        val mTopToolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView
        toolbarTitle.text = getString(R.string.settings)
        mTopToolbar.setNavigationOnClickListener { onBackPressed() }

        shPreferences = LocaleStorageManager(this)
        //languages
        val languages = languageList()
        selectedLang = shPreferences.getLocale()
        val language = findViewById<Spinner>(R.id.language)
        val darkMode = findViewById<SwitchMaterial>(R.id.darkMode)
        val downloadNetwork = findViewById<SwitchMaterial>(R.id.downloadNetwork)
        val archiveManually = findViewById<SwitchMaterial>(R.id.archiveManually)


        val adapter: ArrayAdapter<*> = ArrayAdapter(
            this@Settings,
            android.R.layout.simple_spinner_item,
            languages
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        language.adapter = adapter
        // Positions match the when below: 0 for en, 1 for sw. Any other stored value, null
        // included, also selects position 1.
        if (selectedLang=="en"){
            languageLoaded = true
            language.setSelection(0)
        } else if (selectedLang=="sw"){
            languageLoaded = true
            language.setSelection(1)
        }else{
            languageLoaded = true
            language.setSelection(1)
        }
        // If the reported position matches the stored locale, updateLanguage returns without
        // restarting. For example, stored "en" with position 0 leaves the screen as it is.
        language.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        updateLanguage(LanguageEnumType.en.toString())
                        // Stores the choice even when updateLanguage found it unchanged.
                        shPreferences.setLocale(LanguageEnumType.en.toString())
                    }
                    1 ->{
                        updateLanguage(LanguageEnumType.sw.toString())
                        shPreferences.setLocale(LanguageEnumType.sw.toString())
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        //dark mode
        var theme = shPreferences.getTheme()
        if (theme == ThemeEnumType.dark.toString()){
            darkMode.isChecked = true
        }else if (theme == ThemeEnumType.light.toString()){
            darkMode.isChecked = false
        }
        // Each change is stored first and then applied app-wide through setDefaultNightMode.
        darkMode.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                darkMode.isChecked = true
                shPreferences.setTheme(ThemeEnumType.dark.toString())
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }else{
                darkMode.isChecked = false
                shPreferences.setTheme(ThemeEnumType.light.toString())
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        //download network
        downloadNetwork.setOnCheckedChangeListener { buttonView, isChecked ->

        }

        //archive manually
        archiveManually.setOnCheckedChangeListener { buttonView, isChecked ->

        }
    }

    private fun updateLanguage(lang: String) {
        try{

            // Only a change from the start-up locale restarts. For example, selectedLang "sw" and
            // lang "en" stores "en", launches SplashActivity with a slide animation and finishes
            // this activity.
            if (selectedLang!=lang){
                shPreferences.setLocale(lang)
                val intent = Intent(this, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }
        }catch (erroe: Exception){
            // Any exception from storing the locale or starting the activity becomes a long toast.
            ToastHelper.showToast(applicationContext,getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    }

}
