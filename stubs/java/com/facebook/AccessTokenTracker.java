// Stand-in for the Facebook SDK com.facebook.AccessTokenTracker. The stand-in keeps no current
// token that could change (LoginButton never offers "Log out"), so the callback never fires.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
