// Stand-in for Google Analytics (Play services) com.google.android.gms.analytics.Tracker. Hits are
// dropped; the screen name is kept and read back with get("&cd"), as on the real tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void send(Map<String, String> params) {
    }
}
