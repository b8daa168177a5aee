/*
 * Holds a rewarded video ad with its request and unit id, or an empty placeholder when the adapter
 * declined. Callers load with a listener for the SDK events, then call showAd; both return
 * silently for the placeholder.
 */
package me.obtalor.ads.results;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardResult {

    private final AdRequest request;
    private final RewardedVideoAd ad;
    private final boolean show;
    private final String id;

    public RewardResult(AdRequest request, RewardedVideoAd ad, boolean show, String id) {
        this.request = request;
        this.ad = ad;
        this.show = show;
        this.id = id;
    }

    public void load(RewardedVideoAdListener listener) {
        // no ad was created when the adapter declined to show one
        if (!show) {
            return;
        }
        // Set before loadAd so the load callbacks reach the listener.
        ad.setRewardedVideoAdListener(listener);
        ad.loadAd(id, request);
    }

    public void showAd() {
        if (!show) {
            return;
        }
        ad.show();
    }

}
