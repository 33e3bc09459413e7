// Stand-in for the Facebook SDK com.facebook.ProfileTracker. No current profile is kept here, so
// the callback never fires. As in the SDK, a new tracker is tracking until stopTracking().
package com.facebook;

/**
 * Lacks the SDK's startTracking method.
 */
public abstract class ProfileTracker {
    private boolean tracking = true;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
