// Stand-in for the Facebook SDK com.facebook.AccessTokenTracker. The stand-in keeps no current
// token that could change (LoginButton never offers "Log out"), so the callback never fires. As in
// the SDK, a new tracker is tracking until stopTracking().
package com.facebook;

/**
 * Lacks the SDK's startTracking method.
 */
public abstract class AccessTokenTracker {
    private boolean tracking = true;

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
