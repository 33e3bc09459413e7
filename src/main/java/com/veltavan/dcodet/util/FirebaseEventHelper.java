package com.veltavan.dcodet.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventHelper {

    private static FirebaseAnalytics analytics;

    /**
     * Get an instance of {@link FirebaseAnalytics}.
     * @param context a Context object
     * @return a FirebaseAnalytics instance
     */
    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        // The first instance is cached, and later calls ignore their context argument.
        if (analytics != null) {
            return analytics;
        }
        analytics = FirebaseAnalytics.getInstance(context);
        return analytics;
    }

}
