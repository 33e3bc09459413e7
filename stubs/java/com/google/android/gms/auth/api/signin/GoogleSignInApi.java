// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInApi.
// There is no built-in account: the account is read from the result Intent that the sign-in screen
// returns, i.e. whoever acts as the user supplies it as String extras:
//   "displayName", "email", "idToken", "photoUrl" (constants EXTRA_* below).
// An Intent with at least one of them gives a successful result (a missing one reads as null);
// no Intent, or one without any of them, gives a failed result with status 12501
// (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). getSignInIntent() asks for the Google sign-in screen
// (action com.google.android.gms.auth.GOOGLE_SIGN_IN); no such screen exists here, so a test answers
// the started-for-result Intent itself.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * The requested options play no part: without an idToken extra the token reads null even after
     * requestIdToken, whereas the real API then returns one.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_DISPLAY_NAME) || data.hasExtra(EXTRA_EMAIL)
                || data.hasExtra(EXTRA_ID_TOKEN) || data.hasExtra(EXTRA_PHOTO_URL))) {
            return new GoogleSignInResult(null, new Status(12501));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN),
                photoUrl == null ? null : Uri.parse(photoUrl)), new Status(0));
    }
}
