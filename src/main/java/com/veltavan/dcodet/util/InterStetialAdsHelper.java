package com.veltavan.dcodet.util;

import android.content.Context;

public class InterStetialAdsHelper {

    public static int adThreshold = 0;

    /**
     * Helper Method to Check when to show InterStetial ad view
     *
     * @param activity Activity Context
     * @return true or false based on the Premium account or AdViewCount
     */
    public static boolean shouldShowInterstitialAd(Context activity) {
        // Zero means not yet loaded. If the profile limit itself is 0, it is re-read on every
        // call.
        if (adThreshold == 0) {
            adThreshold = ProfileDataHolder.getMaxInterstitial(activity);
        }

        // Ads show only while they are not disabled and DcoderApp.adViewCount is below the
        // threshold.
        return !ProfileDataHolder.isAdsDisabled(activity) && DcoderApp.adViewCount < adThreshold;
    }
}
