// Stand-in for Facebook Audience Network com.facebook.ads.NativeAdView. render() gives a plain
// placeholder: a solid box with the word "Ad", full width, the Type's height in dp, in the
// attributes' background and title colours.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAdView {
    private NativeAdView() {
    }

    /**
     * nativeAd is never read; only the type's height and two attribute colours shape the box, e.g.
     * HEIGHT_300 at density 2 gives a 600 px tall box.
     */
    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(attributes.backgroundColor);
        box.setTextColor(attributes.titleTextColor);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.getHeight() * context.getResources().getDisplayMetrics().density)));
        return box;
    }

    public enum Type {
        HEIGHT_100(100), HEIGHT_300(300);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
