/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Width and height are ignored here, unlike the real AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
