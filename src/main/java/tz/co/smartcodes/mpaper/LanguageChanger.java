package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the old screens between English ("en") and Swahili ("sw"). The choice is kept under
 * "language" in the "mpaper" preferences.
 */
public class LanguageChanger {

    public LanguageChanger() {
    }

    /** Applies a language to the context's resources and the default locale. */
    public void changelanguage(String lang, Context context) {
        // A null or empty language leaves the locale as it is.
        if (lang == null || lang.isEmpty()) {
            return;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The change is made on a copy of the configuration, then applied.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Text already on screen keeps its old language until the screen is built again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Applies a language and saves it as the user's choice. */
    public void changelanguageCommit(String lang, Context context) {
        changelanguage(lang, context);
        // apply() writes in the background, so the choice survives without blocking the caller.
        Basic.preferences(context).edit().putString("language", lang).apply();
    }
}
