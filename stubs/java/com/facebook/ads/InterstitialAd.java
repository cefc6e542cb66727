/*
 * Stand-in for the Facebook Audience Network interstitial, which can't be had here. loadAd() would
 * load an ad, isAdLoaded() tells whether one is loaded and show() would show it; no ad ever loads,
 * so isAdLoaded() stays false and callers take their no-ad branch.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return false;
    }
}
