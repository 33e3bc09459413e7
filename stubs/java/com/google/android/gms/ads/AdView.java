// Stand-in for Google Mobile Ads (Play services) com.google.android.gms.ads.AdView (banner; used in
// layouts). Loads a placeholder box, see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
