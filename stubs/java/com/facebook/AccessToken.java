// Stand-in for the Facebook SDK com.facebook.AccessToken. Besides the token string it carries the
// "me" profile (id, name, email, gender) that the login result Intent supplied; GraphRequest's me
// request answers with it.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    final JSONObject profile;

    /**
     * Package-private here; the SDK's constructors are public.
     */
    AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
