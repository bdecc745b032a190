package com.velmerio.girl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Stores the chosen language (Change_lang.getSavedLanguage reads it back) and applies its locale to
 * the context's resources, so that strings and layout direction follow it.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String language) {
        // The key must match the one Change_lang.getSavedLanguage reads; LanguageTest reads it
        // back under this same name.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Locale.Helper.Selected.Language", language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // This updates the shared Resources in place, so activities created afterwards, such as
        // Start after choosing "ar", get the locale and right-to-left layout.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
