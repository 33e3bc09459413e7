/*
 * Wraps DrawerArrowDrawable so that setting progress also flips the vertical mirror flag at the
 * two endpoints.
 */
package com.veltavan.dcodet.ui.custom_animations;

import android.app.Activity;
import android.content.Context;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

public class DrawerArrowAnimation {

    public static class DrawerArrowDrawableToggle extends DrawerArrowDrawable {
        private final Activity activity;

        public DrawerArrowDrawableToggle(Activity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        public void updateProgress(float progress) {
            // Both comparisons are exact, so the mirror flag changes only at exactly 1.0 or 0.0.
            // For any value in between, such as 0.999, the flag keeps whatever the last endpoint
            // set.
            if (progress == 1.0) {
                setVerticalMirror(true);
            } else if (progress == 0.0) {
                setVerticalMirror(false);
            }
            setProgress(progress);
        }
    }
}
