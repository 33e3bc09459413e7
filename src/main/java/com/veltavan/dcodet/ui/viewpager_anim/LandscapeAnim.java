/*
 * Animates ViewPager pages in landscape: pages within one position of the centre shrink as they
 * move off and slide back toward the middle, pages on the left also fade, and pages farther away
 * are hidden.
 */
package com.veltavan.dcodet.ui.viewpager_anim;

import android.support.v4.view.ViewPager;
import android.view.View;

public class LandscapeAnim implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 1) {
            // At position 0 the scale is 1, and at ±1 it is 1 - 1/3 ≈ 0.667, so a 1000×1500 page
            // there gets horzMargin ≈ 213 and vertMargin 250.
            float scaleFactor = Math.max(0.6f, 1 - Math.abs(position) / 3);
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (0.64f * (1 - scaleFactor));
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
                page.setAlpha(0.3f + (scaleFactor - 0.6f) / (1 - 0.6f) * 0.7f);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
                page.setAlpha(1);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            page.setAlpha(0);
        }
    }
}
