// Stand-in for Facebook Audience Network com.facebook.ads.AdError (never raised here: ads always
// load).
package com.facebook.ads;

/**
 * No code or message and no public constructor, unlike the SDK's AdError.
 */
public class AdError {
    private AdError() {
    }
}
