package com.veltavan.dcodet.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.veltavan.dcodet.R;

public class DcoderApp extends Application{

    private Tracker tracker;
    public static int verificationResendCount = 0;
    public static boolean premium = false;
    public static int adViewCount = 0;
    // Holds the notification preference: NotificationSubscriptionHelper subscribes to the topics
    // while it is true, and Settings refreshes it on save.
    public static boolean notificationsEnabled = false;
    // Development build: also subscribes to the "dev" notification topic
    public static boolean devMode = false;


    public void onCreate() {
        super.onCreate();
        notificationsEnabled = PrefsHelper.isNotificationEnabled(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Resets the per-process count that InterStetialAdsHelper compares against its threshold.
        adViewCount = 0;
    }

    /**
     * Synchronized so that concurrent first calls create only one Tracker.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context in the saved locale before the application reads any resources.
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    /* Re-applies the saved locale when the configuration changes. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.applySavedLocale(getBaseContext());
    }
}
