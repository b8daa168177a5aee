/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner that stays empty: nothing fills it. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here; the real AdView requests a banner and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
