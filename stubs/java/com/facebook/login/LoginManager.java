// Stand-in for the Facebook SDK com.facebook.login.LoginManager. The stand-in keeps no logged-in
// session, so logOut() has nothing to clear.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Does nothing here; the SDK clears the current access token and profile.
     */
    public void logOut() {
    }
}
