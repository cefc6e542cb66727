/*
 * Stand-in for the Google Mobile Ads interstitial, which can't be had here. No ad ever loads:
 * isLoaded() and isLoading() stay false, as after a failed load, so every caller takes its no-ad
 * branch.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
