/*
 * Stand-in for the Facebook Audience Network interstitial, which can't be had here. a() would load
 * an ad, b() tells whether one is loaded and c() would show it; no ad ever loads, so b() stays
 * false and callers take their no-ad branch.
 */
package com.facebook.ads;

import android.content.Context;

public class i implements b {

    public i(Context context, String placementId) {
    }

    public void a() {
    }

    public boolean b() {
        return false;
    }

    public void a(a listener) {
    }

    public void c() {
    }
}
