/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here; ads are not rebuilt.
 * It holds only what the app calls and shows no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
