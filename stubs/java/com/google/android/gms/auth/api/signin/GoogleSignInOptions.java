// Stand-in for Google Play services com.google.android.gms.auth.api.signin.GoogleSignInOptions.
// Only the requested scopes are kept (profile; email and openid when asked for).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new Scope[]{new Scope("profile")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(Arrays.asList(options.scopes));
        }

        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        /**
         * The server client ID is dropped; the real options keep it as the audience of the ID
         * token.
         */
        public Builder requestIdToken(String serverClientId) {
            scopes.add(new Scope("openid"));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.toArray(new Scope[0]));
        }
    }
}
