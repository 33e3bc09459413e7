// Stand-in for the Facebook SDK com.facebook.Profile (only passed to ProfileTracker).
package com.facebook;

/**
 * No fields or getters, unlike the SDK's Profile.
 */
public final class Profile {
    private Profile() {
    }
}
