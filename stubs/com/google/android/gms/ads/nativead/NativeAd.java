// Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
// No ad service is behind it: no ad ever arrives.
package com.google.android.gms.ads.nativead;

/**
 * No instance is ever made, as none is ever loaded.
 */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
