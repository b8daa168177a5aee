/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
