// Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
// No ad service is behind it: no ad ever arrives.
package com.google.android.gms.ads;

public final class AdRequest {
    private static int built;

    private AdRequest() {
        built++;
    }

    /**
     * Test hook: how many requests the app has built so far. Every ad load (banner, interstitial,
     * native) takes one, so an unchanged count means no ad was requested.
     */
    public static int testRequestsBuilt() {
        return built;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
