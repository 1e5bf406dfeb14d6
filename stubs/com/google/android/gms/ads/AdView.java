/*
 * Stand-in for the ad service's banner: an empty FrameLayout that inflates from a layout, never
 * loads an ad and so, like a banner with no ad, measures to no height.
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
