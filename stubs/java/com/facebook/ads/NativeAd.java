// Stand-in for Facebook Audience Network com.facebook.ads.NativeAd. loadAd() loads at once (posted
// to the main looper, then onAdLoaded); NativeAdView.render shows it as a placeholder box.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private AdListener adListener;

    /**
     * Both arguments are ignored; no placement is looked up.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public enum MediaCacheFlag {
        ICON, IMAGE
    }
}
