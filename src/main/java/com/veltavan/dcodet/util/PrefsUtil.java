package com.veltavan.dcodet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavan.dcodet.R;

/**
 * Uses the files named by the app_settings and secondary_settings string resources. It opens them
 * on every call instead of caching them.
 */
public class PrefsUtil {

    /**
     * Saves a setting based on key value pairs.
     *
     * @param context Context of the activity
     * @param key     Key for the setting
     * @param value   Value for the setting
     */
    public static void saveSetting(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() is synchronous, so the value is on disk before this method returns.
        editor.commit();
    }

    /**
     * Gets a setting based on key
     *
     * @param context Context of the activity
     * @param key     Key for the setting
     * @return Setting value if present, else null is returned
     */
    public static String getSetting(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    /**
     * Saves a value in the secondary settings under the given key. If this function is called
     * again with the same key, it will overwrite the older value.
     *
     * @param context Context of the activity
     * @param path    Key of the value
     * @param code    Value to be saved
     */
    public static void saveSecondarySetting(Context context, String path, String code) {
        // Each distinct path becomes its own key, so the secondary file gains one entry per path
        // saved.
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.secondary_settings), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(path, code);
        editor.commit();
    }

    /**
     * Gets a value from the secondary settings based on key
     *
     * @param context Context of the activity
     * @param path    Key of the value
     * @return Value if present else null is returned
     */
    public static String getSecondarySetting(Context context, String path) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.secondary_settings), Context.MODE_PRIVATE);
        return settings.getString(path, null);
    }

    public static void setLanguage(Context context, String lang) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored under "lang" in app_settings, separate from the language LocaleHelper keeps in
        // the default preferences. The two values can differ.
        editor.putString("lang", lang);
        editor.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_settings), Context.MODE_PRIVATE);
        // Returns null when never set, whereas LocaleHelper falls back to "en".
        return settings.getString("lang", null);
    }

}
