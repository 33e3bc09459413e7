// Stand-in for the Facebook SDK com.facebook.login.widget.LoginButton (a Button, used in layouts).
// A click starts the Facebook login screen (com.facebook.FacebookActivity, which does not exist
// here) for result from the hosting Activity with CallbackManager.LOGIN_REQUEST_CODE; the read
// permissions go along as the String-list extra "permissions". The answer (see CallbackManager)
// reaches the callback given to registerCallback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private ArrayList<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label stays fixed; the SDK's button shows a log-out label while someone is logged
        // in.
        setText("Log in with Facebook");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3B5998);
        // A later setOnClickListener replaces this login listener; the SDK's button still logs in
        // and also calls the outside listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                Intent intent = new Intent().setClassName(context, "com.facebook.FacebookActivity")
                        .putStringArrayListExtra("permissions", permissions);
                ((Activity) context).startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
