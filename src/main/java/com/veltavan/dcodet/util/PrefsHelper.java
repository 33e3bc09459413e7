/*
 * Reads and writes editor and app settings in one private SharedPreferences file named by the
 * app_name string. The file handle and a single Editor are created lazily and cached in static
 * fields, so later calls reuse them whatever Context they pass. Each getter supplies a fixed
 * default for an absent key, and each setter puts one value and commits it before returning.
 */
package com.veltavan.dcodet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.veltavan.dcodet.R;

public class PrefsHelper {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPrefs(Context context) {
        // Built once from the first caller's Context; later calls do not use their Context here.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        // One Editor is shared by all setters, and each setter commits right after its put, so its
        // change is written before the method returns.
        if (editor == null) {
            editor = getPrefs(context).edit();
        }
        return editor;
    }

    //<getters>

    public static int getCurrentTheme(Context context) {
        // Default 0 is the code that ThemeUtils maps to the dark style.
        return getPrefs(context).getInt("current_theme", 0);
    }

    public static boolean isToolbarHidden(Context context) {
        // The toolbar and FAB default to hidden and the status bar to shown.
        return getPrefs(context).getBoolean("hide_toolbar", true);
    }

    public static boolean isFabHidden(Context context) {
        return getPrefs(context).getBoolean("hide_fab", true);
    }

    public static boolean isStatusbarHidden(Context context) {
        return getPrefs(context).getBoolean("hide_statusbar", false);
    }

    public static boolean isAccessoryViewShown(Context context) {
        return getPrefs(context).getBoolean("show_accessoryView", true);
    }

    public static boolean isParenthesisCompletionEnabled(Context context) {
        return getPrefs(context).getBoolean("complete_parenthesis", true);
    }

    public static int getTextSize(Context context) {
        // Default 12 until setTextSize stores a value.
        return getPrefs(context).getInt("codeEditor_textSize", 12);
    }

    public static boolean isAutoEncodingEnabled(Context context) {
        return getPrefs(context).getBoolean("auto_encoding", true);
    }

    public static boolean isMonospaceEnabled(Context context) {
        return getPrefs(context).getBoolean("use_monospace", true);
    }

    public static boolean isNavViewEnabled(Context context) {
        return getPrefs(context).getBoolean("use_navView", false);
    }

    public static boolean isWrapCodeEnabled(Context context) {
        return getPrefs(context).getBoolean("use_wrapcode", false);
    }

    public static boolean isNotificationEnabled(Context context) {
        return getPrefs(context).getBoolean("enable_notification", true);
    }

    public static String getEncoding(Context context) {
        // Falls back to the name UTF-8 when no encoding is stored.
        return getPrefs(context).getString("encoding", "UTF-8");
    }

    public static String getDefaultCodeDirectory(Context context) {
        // Ignores its Context and builds the path from the external storage root, so a root of
        // /storage/emulated/0 gives /storage/emulated/0/Dcoder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dcoder";
    }

    public static String getCodeDirectory(Context context) {
        // The fallback path is computed on every call, even when a directory is saved, because
        // Java evaluates the argument first.
        return getPrefs(context).getString("default_code_directory", getDefaultCodeDirectory(context));
    }

    public static String getAccessoryViewList(Context context) {
        // Returns null when no list has been saved, so callers must handle a missing value.
        return getPrefs(context).getString("accessory_view_list", null);
    }

    //</getters>

    //<setters>

    public static void setCurrentTheme(Context context, int theme) {
        // commit writes to disk on the calling thread before returning, and every setter below
        // follows the same pattern.
        getEditor(context).putInt("current_theme", theme).commit();
    }

    public static void setFabHidden(Context context, boolean hidden) {
        getEditor(context).putBoolean("hide_fab", hidden).commit();
    }

    public static void setAccessoryViewShown(Context context, boolean show) {
        getEditor(context).putBoolean("show_accessoryView", show).commit();
    }

    public static void setParenthesisCompletionEnabled(Context context, boolean enable) {
        getEditor(context).putBoolean("complete_parenthesis", enable).commit();
    }

    public static void setTextSize(Context context, int size) {
        getEditor(context).putInt("codeEditor_textSize", size).commit();
    }

    public static void setMonospaceEnabled(Context context, boolean enable) {
        getEditor(context).putBoolean("use_monospace", enable).commit();
    }

    public static void setNavViewEnabled(Context context, boolean enable) {
        getEditor(context).putBoolean("use_navView", enable).commit();
    }

    public static void setWrapCodeEnabled(Context context, boolean enable) {
        getEditor(context).putBoolean("use_wrapcode", enable).commit();
    }

    public static void setNotificationEnabled(Context context, boolean enable) {
        getEditor(context).putBoolean("enable_notification", enable).commit();
    }

    public static void setCodeDirectory(Context context, String value) {
        // Stores the path as given, and getCodeDirectory then returns it instead of the Dcoder
        // default.
        getEditor(context).putString("default_code_directory", value).commit();
    }

    public static void setAccessoryViewList(Context context, String value) {
        // Passing null to putString removes the key, after which getAccessoryViewList returns null
        // again.
        getEditor(context).putString("accessory_view_list", value).commit();
    }

    //</setters>
}
