// Stand-in for Google Mobile Ads (Play services) com.google.android.gms.ads.BaseAdView, the common
// base of AdView and NativeExpressAdView. loadAd() "loads" at once (posted to the main looper, so
// a listener set right after loadAd still hears it): the view then holds a plain placeholder, a
// solid box with the word "Ad" (the AdSize in dp, else full width x 50dp), and onAdLoaded() runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    /**
     * Layout attributes for ad size and unit ID go unread, unlike the real view, so such a banner
     * shows full width by 50dp.
     */
    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Drops the listener, so a load still on its way reaches no one. */
    public void destroy() {
        adListener = null;
    }

    /**
     * An unset size or unit ID goes unchecked; the real view throws IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                boolean sized = adSize != null && adSize.getWidth() > 0;
                TextView box = new TextView(getContext());
                box.setText("Ad");
                box.setGravity(Gravity.CENTER);
                box.setBackgroundColor(0xFFB0BEC5);
                box.setTextColor(0xFF263238);
                removeAllViews();
                addView(box, new LayoutParams(sized ? (int) (adSize.getWidth() * density) : LayoutParams.MATCH_PARENT,
                        (int) ((adSize != null ? adSize.getHeight() : 50) * density)));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
