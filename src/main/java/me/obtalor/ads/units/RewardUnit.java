/*
 * Produces rewarded video results. When the adapter allows it, get takes the SDK's rewarded video
 * instance for the given context and pairs it with a fresh request and this unit id. The id is
 * supplied at load time, not set on the ad. Otherwise get returns a placeholder whose calls do
 * nothing.
 */
package me.obtalor.ads.units;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import me.obtalor.ads.results.RewardResult;

public class RewardUnit extends BaseUnit<RewardResult, RewardUnit.Args> {

    public RewardUnit(String unitId) {
        super(unitId);
    }

    public RewardResult get(Args rewardUnitArgs) {
        RewardResult result;
        if (adapter.showAd()) {
            RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(rewardUnitArgs.context);
            result = new RewardResult(getRequest(), ad, true, unitId);
        } else {
            result = new RewardResult(null, null, false, null);
        }
        return result;
    }

    public static class Args {
        private final Context context;

        public Args(Context context) {
            this.context = context;
        }
    }

}
