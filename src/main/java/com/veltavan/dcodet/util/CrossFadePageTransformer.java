/*
 * Turns ViewPager's sliding into a crossfade: each page within one width of the center is shifted
 * back against the pager's offset so it stays in place, while its background and text fade with
 * distance and the text views slide.
 */
package com.veltavan.dcodet.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.paolorotolo.appintro.R;

/**
 * Slides and fades the views of a page while it is being paged.
 */
public class CrossFadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            View backgroundView = view.findViewById(R.id.main);
            View text_head = view.findViewById(com.veltavan.dcodet.R.id.text_head);
            View text_body = view.findViewById(com.veltavan.dcodet.R.id.text_body);
            view.findViewById(com.veltavan.dcodet.R.id.description_pic);

            // Together with the next check this covers -1 < position < 1; -position*width cancels
            // the pager's own offset, so position 0.25 on a 1000px page gives translationX -250.
            if (0 <= position && position < 1) {
                view.setTranslationX(-position * (pageWidth));
            }
            if (-1 < position && position < 0) {
                view.setTranslationX(-position * (pageWidth));
            }

            if (position <= -1 || position >= 1) {

            } else if (position == 0) {

            } else {
                if (backgroundView != null) {
                    backgroundView.setAlpha(1 - Math.abs(position));
                }
                if (text_head != null) {
                    // The heading moves by +position*width, so at 0.25 on a 1000px page it shifts
                    // 250px and its alpha is 0.75.
                    text_head.setTranslationX(pageWidth * position);
                    text_head.setAlpha(1 - Math.abs(position));
                }
                if(text_body != null){
                    text_body.setTranslationX(pageWidth*position);
                    text_body.setAlpha(1 - Math.abs(position));
                }

            }
        }
    }
