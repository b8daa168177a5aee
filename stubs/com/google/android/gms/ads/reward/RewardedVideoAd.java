/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 8.4.0), an ad service
 * that can't be had here: a plain replacement with the members this app calls. No ad ever fills.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * The rewarded video: it fails to load with "no fill", unless a test's own call to
 * {@link #fillForTest(int)} has made it fill; a filled video, once shown, rewards that amount.
 */
public class RewardedVideoAd {

    private static int testReward;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** For tests only: the next videos load and reward this many items (0: no fill again). */
    public static void fillForTest(int amount) {
        testReward = amount;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores both arguments and reports at once, inside this call; the real SDK loads and reports
     * later.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = testReward > 0;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        final int amount = testReward;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "recordings";
            }

            @Override
            public int getAmount() {
                return amount;
            }
        });
        listener.onRewardedVideoAdClosed();
    }
}
