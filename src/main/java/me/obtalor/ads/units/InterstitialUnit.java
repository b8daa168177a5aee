/*
 * Creates interstitial results on demand, asking the adapter on each get. When the adapter allows
 * it, get builds a new InterstitialAd for the given context and this unit id, paired with a fresh
 * request. Otherwise it returns a placeholder whose load does nothing, so callers need no null
 * check.
 */
package me.obtalor.ads.units;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import me.obtalor.ads.results.InterstitialResult;

public class InterstitialUnit extends BaseUnit<InterstitialResult, InterstitialUnit.Args> {

    public InterstitialUnit(String unitId) {
        super(unitId);
    }

    public InterstitialResult get(Args interstitialUnitArgs) {
        InterstitialResult result;
        if (adapter.showAd()) {
            InterstitialAd ad = new InterstitialAd(interstitialUnitArgs.context);
            ad.setAdUnitId(unitId);
            result = new InterstitialResult(getRequest(), ad, true);
        } else {
            result = new InterstitialResult(null, null, false);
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
