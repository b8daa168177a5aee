/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Does nothing here; the real call sets up the ad SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
