/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once, inside this call; the real ad reports to its listener later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Nothing loaded, so nothing shows. */
    public void show() {
    }
}
