/*
 * Writes debug messages to android.util.Log only while DcoderApp.isPremium() returns true;
 * otherwise each call does nothing.
 */
package com.veltavan.dcodet.util;

import android.util.Log;

public class L {

    public static void logDebug(String message) {
        if (DcoderApp.isPremium()) {
            Log.d("Dcoder", message);
        }
    }

    public static void logDebugWithTag(String tag, String message) {
        if (DcoderApp.isPremium()) {
            Log.d(tag, message);
        }
    }

}
