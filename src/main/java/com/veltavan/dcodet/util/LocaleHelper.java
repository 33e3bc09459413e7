package com.veltavan.dcodet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Static helper to manage (save/load) locale AKA locale language.
 * It saves the locale in SharedPreferences
 */
public class LocaleHelper {
    /**
     * Falls back to "en" when nothing was stored, and then saves that value through setLocale.
     */
    public static Context applySavedLocale(Context context) {
        String language = getSavedLanguageOrDefault(context, "en");
        return setLocale(context, language);
    }

    public static String getSavedLanguage(Context context) {
        return getSavedLanguageOrDefault(context, "en");
    }

    /**
     * Saves the language before applying it, so the choice persists on both paths. Both paths
     * update the context's resources in place; on API 24+ it also returns a new configuration
     * context, otherwise the same context.
     */
    public static Context setLocale(Context context, String language) {
        saveLanguage(context, language);
        // For API 24 and higher
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return createLocaleContext(context, language);
        }
        return updateLocaleLegacy(context, language);
    }

    private static String getSavedLanguageOrDefault(Context context, String defaultLanguage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This key must stay identical to the one in saveLanguage, or saved choices are never read
        // back.
        return prefs.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    private static void saveLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Locale.Helper.Selected.Language", language);
        // apply() writes to disk asynchronously, but the new value is visible in memory at once.
        editor.apply();
    }

    @SuppressLint("NewApi")
    private static Context createLocaleContext(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default Locale, which affects locale-sensitive formatting
        // everywhere in the app.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    private static Context updateLocaleLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Below API 24 this uses the older configuration field and updateConfiguration, which
        // change this context's resources in place.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
