// Stand-in for the Facebook SDK com.facebook.ProfileTracker. No current profile is kept here, so
// the callback never fires.
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
