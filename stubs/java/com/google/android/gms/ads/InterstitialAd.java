// Stand-in for Google Mobile Ads (Play services) com.google.android.gms.ads.InterstitialAd.
// loadAd() loads at once (posted to the main looper: isLoaded() turns true, then onAdLoaded()).
// show() of a loaded ad opens and closes it at once: onAdOpened() then onAdClosed(); the ad is
// used up, as a real one is.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Both callbacks run before show returns; the real ad opens a full-screen activity and closes
     * only when the user dismisses it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
