/*
 * Stand-in for the Facebook Audience Network interstitial listener, which can't be had here. Since
 * no ad loads, no event ever reaches it.
 */
package com.facebook.ads;

public interface a {

    void a(b ad);

    void b(b ad);

    void a(b ad, d error);

    void c(b ad);

    void d(b ad);

    void e(b ad);
}
