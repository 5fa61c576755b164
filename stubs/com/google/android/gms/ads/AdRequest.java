/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here; ads are not rebuilt.
 * It holds only what the app calls and shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
