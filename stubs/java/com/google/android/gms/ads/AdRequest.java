// Stand-in for Google Mobile Ads (Play services) com.google.android.gms.ads.AdRequest. No network:
// the request carries nothing, every ad "loads" as a local placeholder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Test devices and keywords are dropped; the real builder carries them in the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
