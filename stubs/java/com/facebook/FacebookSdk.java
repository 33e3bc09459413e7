// Stand-in for the Facebook SDK com.facebook.FacebookSdk: nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Ignores the context; the SDK reads the application id from its metadata.
     */
    public static void sdkInitialize(Context context) {
    }
}
