/*
 * Stand-in for the Google Mobile Ads banner view, which can't be had here. Layouts hold it; it
 * loads nothing and stays empty, so it takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
