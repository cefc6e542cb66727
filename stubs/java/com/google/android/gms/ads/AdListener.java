/*
 * Stand-in for the Google Mobile Ads listener, which can't be had here. Since no ad loads, no
 * event ever reaches it.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
