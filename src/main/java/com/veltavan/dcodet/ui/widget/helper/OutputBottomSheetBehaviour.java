/*
 * A BottomSheetBehavior subclass that hands touch handling and state saving to the superclass, but
 * catches exceptions from those calls and returns a fixed fallback value. When a call succeeds,
 * its result is returned unchanged, so only the exception path behaves differently from the
 * superclass.
 */
package com.veltavan.dcodet.ui.widget.helper;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OutputBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Used when a layout names this class in app:layout_behavior.
     */
    public OutputBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Falls back to false when super.onTouchEvent throws a NullPointerException; other exceptions still
        // propagate.
        boolean result = false;
        try {
            result = super.onTouchEvent(parent, child, event);
        } catch (NullPointerException e) {
            // The stack trace is printed, and the event is reported as not consumed, so the
            // coordinator does not treat the gesture as handled.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Falls back to true when super.onInterceptTouchEvent throws any exception.
        boolean result = true;
        try {
            result = super.onInterceptTouchEvent(parent, child, event);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        Parcelable parcelable;
        try {
            parcelable = super.onSaveInstanceState(parent, child);
        } catch (NullPointerException e) {
            // A failed save still returns a non-null Parcelable, using the platform's empty
            // saved-state marker.
            parcelable = View.BaseSavedState.EMPTY_STATE;
        }
        return parcelable;
    }
}
