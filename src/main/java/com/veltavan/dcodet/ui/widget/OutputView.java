/*
 * Displays program output in a disabled, horizontally scrolling TextView whose tab characters are
 * drawn as blank gaps of one fixed width. Each text change posts a rescan that attaches a
 * replacement span drawing nothing to every tab, and the span reports the pixel width measured in
 * setTabWidth. Setting new text resets the scroll to the top-left corner.
 */
package com.veltavan.dcodet.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltavan.dcodet.util.PixelDpConverter;
import com.veltavan.dcodet.util.ProfileDataHolder;

/**
 * TextView for program output. Tab characters are drawn with a fixed
 * width by a custom text span applied to each tab char in text.
 */

@SuppressLint("AppCompatCustomView")
public class OutputView extends TextView {

    /**
     * Tab width in characters, used only to skip remeasuring when the value is unchanged.
     */
    private int tabWidth = 0;
    /**
     * Static, so every OutputView shares the pixel width last measured by any of them.
     */
    private static int tabWidthPx = 0;

    public OutputView(Context context) {
        super(context);
        setup();
    }

    public OutputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public OutputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // Called while tabWidth is still 0, so the width is measured here.
        setTabWidth(3);
        setHorizontallyScrolling(true);

        setEnabled(false);
        setMovementMethod(new LinkMovementMethod());




        // Unless ads are disabled, padding is 8dp on three sides and 100dp at the bottom;
        // otherwise the default padding stays.
        if(!ProfileDataHolder.isAdsDisabled(getContext())){
            int padding = PixelDpConverter.dpToPx(8f, getContext());

            int bottomPadding = PixelDpConverter.dpToPx(100f, getContext());
            setPadding(padding, padding, padding, bottomPadding);

        }

        // Replaces the link movement method set above, since the later call is the one in effect.
        setMovementMethod(ScrollingMovementMethod.getInstance());


        addTextChangedListener(new TextWatcher() {
            private int start = 0;
            private int count = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /*EMPTY*/}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Posted so that spans are added after the current change finishes. The whole text
                // is rescanned, not just the changed range.
                post(new Runnable() {
                    @Override
                    public void run() {
                        applyTabSpans(editable, 0, editable.length());
                    }
                });
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Each new text starts scrolled to the top-left, which resets the horizontal scroll too.
        scrollTo(0, 0);
        invalidate();
    }

    public void setTabWidth(int tabChars) {
        if (this.tabWidth == tabChars) {
            return;
        }
        this.tabWidth = tabChars;
        // One tab is the width of tabChars letters "m" in the current paint. For example, 3 ×
        // 12px gives 36px.
        tabWidthPx = Math.round(getPaint().measureText("m") * tabChars);
    }

    private void applyTabSpans(Editable text, int start, int count) {
        // Skips the scan while the measured width rounds below 1px.
        if (tabWidthPx < 1) {
            return;
        }

        String textString = text.toString();

        int end = start + count;
        int startTab = textString.indexOf("\t", start);

        // Each tab gets its own one-character span, so for "a\tb\t" the spans cover 1–2 and 3–4.
        while (startTab > -1 && startTab < end) {
            int endTab = startTab + 1;

            text.setSpan(new TabWidthSpan(), startTab, endTab, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startTab = textString.indexOf("\t", endTab);
        }
    }


    private class TabWidthSpan extends ReplacementSpan {

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Every tab takes the same width wherever it falls on the line.
            return tabWidthPx;
        }

        /**
         * Draws nothing, so each tab shows as empty space.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Nothing
        }
    }
}
