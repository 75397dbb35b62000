// Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
// No ad service is behind it: no ad ever arrives.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * No instance is ever made, as none is ever loaded.
 */
public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
    }

    public abstract void show(Activity activity);
}
