// Stand-in for Firebase com.google.firebase.iid.FirebaseInstanceId: one made-up token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = "local-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the library returns null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
