package com.veltavan.dcodet.util;

import android.content.Context;

/**
 * Converts between density-independent pixels and screen pixels.
 */
public class PixelDpConverter {

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(float px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
