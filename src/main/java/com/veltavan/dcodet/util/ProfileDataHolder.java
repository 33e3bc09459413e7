/*
 * Keeps the user's profile fields and the ad and intro flags in one private SharedPreferences file
 * named by the preferences string resource. Like PrefsHelper, it lazily caches the file and a
 * single Editor in static fields, so the first caller's Context chooses the file for the life of
 * the process. Setters write one key and commit synchronously. Getters return null for absent
 * strings and a fixed default for numbers and flags.
 */
package com.veltavan.dcodet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavan.dcodet.R;

public class ProfileDataHolder {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPrefs(Context context) {
        // Built once; later calls do not use their Context here.
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        // Shared by every setter, and each setter commits right after its put, so the write is on
        // disk when the setter returns.
        if (editor == null) {
            editor = getPrefs(context).edit();
        }
        return editor;
    }

    //<setters>

    public static void setSolvedProblems(Context context, String value) {
        // Solved problems are kept as one string, and this class does not parse it.
        getEditor(context).putString("solved_problems", value).commit();
    }

    public static void setUsername(Context context, String value) {
        getEditor(context).putString("username", value).commit();
    }

    public static void setImageUrl(Context context, String value) {
        getEditor(context).putString("imageurl", value).commit();
    }

    public static void setUserId(Context context, String userId) {
        getEditor(context).putString("user_id", userId).commit();
    }

    public static void setToken(Context context, String token) {
        getEditor(context).putString("token", token).commit();
    }

    public static void setServiceUrl(Context context, String url) {
        getEditor(context).putString("service_url", url).commit();
    }

    public static void setMaxInterstitial(Context context, int count) {
        // The key spelling "max_interstetial" is shared with getMaxInterstitial, so both must
        // change together or a stored count stops being found.
        getEditor(context).putInt("max_interstetial", count).commit();
    }

    public static void setUserScore(Context context, int value) {
        getEditor(context).putInt("user_score", value).commit();
    }

    public static void setFbAdFailedCount(Context context, int count) {
        getEditor(context).putInt("fb_ad_failed_count", count).commit();
    }

    public static void setNativeAdCount(Context context, int count) {
        getEditor(context).putInt("native_ad_count", count).commit();
    }

    public static void setFirstStart(Context context, boolean firstStart) {
        getEditor(context).putBoolean("first_start", firstStart).commit();
    }

    public static void setAdsDisabled(Context context, boolean value) {
        getEditor(context).putBoolean("ads_disabled", value).commit();
    }

    public static void setFbAdFirst(Context context, boolean value) {
        getEditor(context).putBoolean("fb_ad_first", value).commit();
    }

    public static void setAppIntro(Context context, boolean value) {
        getEditor(context).putBoolean("app_intro", value).commit();
    }

    public static void setExitInterstitial(Context context, boolean value) {
        getEditor(context).putBoolean("exit_interstetial", value).commit();
    }
    //</setters>

    //<getters>

    public static String getSolvedProblems(Context context) {
        // Every string getter returns null for a missing key, so callers need a null check;
        // StringUtil.isNullOrEmptyString covers that case.
        return getPrefs(context).getString("solved_problems", null);
    }

    public static String getUsername(Context context) {
        return getPrefs(context).getString("username", null);
    }

    public static String getImageUrl(Context context) {
        return getPrefs(context).getString("imageurl", null);
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString("token", null);
    }

    public static String getServiceUrl(Context context) {
        return getPrefs(context).getString("service_url", null);
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString("user_id", null);
    }

    public static int getMaxInterstitial(Context context) {
        // Defaults to 1 until setMaxInterstitial saves another count.
        return getPrefs(context).getInt("max_interstetial", 1);
    }

    public static int getUserScore(Context context) {
        // The score defaults to 0 for a profile that never stored one.
        return getPrefs(context).getInt("user_score", 0);
    }

    public static boolean isFirstStart(Context context) {
        // True on a fresh install or after app data is cleared, until setFirstStart(false) is
        // called.
        return getPrefs(context).getBoolean("first_start", true);
    }

    public static boolean isExitInterstitial(Context context) {
        // This flag, like isAdsDisabled and isFbAdFirst below, defaults to false until its setter
        // stores true.
        return getPrefs(context).getBoolean("exit_interstetial", false);
    }

    public static boolean isAdsDisabled(Context context) {
        return getPrefs(context).getBoolean("ads_disabled", false);
    }

    public static boolean isFbAdFirst(Context context) {
        return getPrefs(context).getBoolean("fb_ad_first", false);
    }

    public static boolean isAppIntro(Context context) {
        // Defaults to true, so the intro counts as pending until setAppIntro(false) is stored.
        return getPrefs(context).getBoolean("app_intro", true);
    }

    //</getters>

}
