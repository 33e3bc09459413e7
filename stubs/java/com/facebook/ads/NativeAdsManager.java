// Stand-in for Facebook Audience Network com.facebook.ads.NativeAdsManager. loadAds() loads the
// asked number of native ads at once (posted to the main looper, then onAdsLoaded);
// nextNativeAd() hands them out in turn, starting over after the last.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The cache flags are ignored, no media is fetched and onAdError is never called; the SDK
     * pre-caches according to the flags and reports failures through onAdError.
     */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                for (int i = 0; i < count; i++) ads.add(new NativeAd(context, placementId));
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
