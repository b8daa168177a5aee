/*
 * Wraps an interstitial built by InterstitialUnit together with its request, or an empty
 * placeholder when the unit's adapter declined. load starts the fetch and can show the ad once it
 * has loaded. For the placeholder, load returns at once, so the null ad and request are never
 * touched.
 */
package me.obtalor.ads.results;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialResult {
    private final AdRequest request;
    private final InterstitialAd interstitialAd;
    private final boolean show;

    public InterstitialResult(AdRequest request, InterstitialAd interstitialAd, boolean show) {
        this.request = request;
        this.interstitialAd = interstitialAd;
        this.show = show;
    }

    public void load(boolean showOnLoad) {
        // no ad was created when the adapter declined to show one
        if (!show) {
            return;
        }

        if (showOnLoad) {
            // Replaces any listener already set on this ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
        }

        interstitialAd.loadAd(request);

    }
}
