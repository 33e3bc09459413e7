// Stand-in for Google Play services com.google.android.gms.common.SignInButton (used in layouts).
// Like the real one it is a FrameLayout holding one label view; clicks go to the listener set on
// the SignInButton itself.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Scope;

public final class SignInButton extends FrameLayout {
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Sign in");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Size and scopes change nothing here; the library's button restyles itself for them.
     */
    public void setSize(int buttonSize) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
