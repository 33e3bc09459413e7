// Stand-in for the Facebook SDK com.facebook.CallbackManager (+Factory). There is no built-in
// account: LoginButton starts the Facebook login screen for result with request code
// LOGIN_REQUEST_CODE (0xface, as the real SDK), and whoever acts as the user answers it. Its result
// goes through onActivityResult here to the FacebookCallback that LoginButton registered:
// - RESULT_OK with String extra "error": onError(FacebookException(error));
// - RESULT_OK with String extra "access_token": onSuccess(LoginResult) whose AccessToken has that
//   token and carries the me-profile from the String extras "id", "name", "email", "gender" (only
//   the ones present);
// - anything else (other result code, no Intent, no token): onCancel().
// Results with another request code are not for this manager and return false.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A concrete class here; in the SDK CallbackManager is an interface and Factory.create returns its
 * CallbackManagerImpl.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    CallbackManager() {
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) return false;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("error")) {
            loginCallback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            JSONObject profile = new JSONObject();
            try {
                for (String field : new String[]{"id", "name", "email", "gender"}) {
                    if (data.hasExtra(field)) profile.put(field, data.getStringExtra(field));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"), profile)));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
