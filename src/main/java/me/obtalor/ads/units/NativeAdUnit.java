/*
 * Builds a banner AdView at the requested size, bound to this unit id, and starts loading it
 * before wrapping it in a ViewAdResult. Each get makes a new view, so results are never shared
 * between calls.
 */
package me.obtalor.ads.units;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import me.obtalor.ads.results.ViewAdResult;

public class NativeAdUnit extends BaseUnit<ViewAdResult, NativeAdUnit.Args> {
    public NativeAdUnit(String unitId) {
        super(unitId);
    }

    public ViewAdResult get(Args args) {
        ViewAdResult result;
        // Any IllegalArgumentException thrown while building, sizing or loading the view gives the
        // same empty result as an adapter refusal. Callers therefore see only a null view, never
        // the exception.
        try {
            if (adapter.showAd()) {
                AdView adView = new AdView(args.context);
                AdSize adSize = new AdSize(args.width, args.height);
                adView.setAdSize(adSize);
                adView.setAdUnitId(unitId);
                adView.loadAd(getRequest());
                result = new ViewAdResult(adView, true);
            } else {
                result = new ViewAdResult(null, false);
            }
        } catch (IllegalArgumentException e) {
            result = new ViewAdResult(null, false);
        }
        return result;
    }

    public static class Args {
        private final Context context;
        /**
         * Passed unchanged to AdSize.
         */
        private final int width, height;

        public Args(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }
    }
}
