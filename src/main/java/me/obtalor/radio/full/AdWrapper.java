/*
 * Registers the app's ad units on AdManager under four string keys and later looks them up by the
 * same keys. These lookups build the station-list ad view, fetch a reward, show the player
 * interstitial, or switch ads off. init must run before the other methods, because each of them
 * fetches a unit registered there; BaseApplication.onCreate makes that call. Whether an ad appears
 * is decided by the adapter set on a unit: init picks it from showAds, and hideAds replaces it.
 */
package me.obtalor.radio.full;

import android.content.Context;
import android.view.View;

import me.obtalor.ads.AdManager;
import me.obtalor.ads.adapters.AdAdapter;
import me.obtalor.ads.adapters.ShowAlwaysAdapter;
import me.obtalor.ads.adapters.ShowNeverAdapter;
import me.obtalor.ads.results.RewardResult;
import me.obtalor.ads.results.ViewAdResult;
import me.obtalor.ads.units.InterstitialUnit;
import me.obtalor.ads.units.NativeAdUnit;
import me.obtalor.ads.units.RewardUnit;
import me.obtalor.common.Util;

public final class AdWrapper {

    public static final AdWrapper INSTANCE = new AdWrapper();

    private AdWrapper() {
    }

    /**
     * These keys link registration in init to every lookup below, so changing one value here
     * changes both sides together.
     */
    private static String AD_PLAYER = "player";
    private static String AD_STATIONLIST = "stationlist";
    private static String AD_FEATURELIST = "featureList";
    private static String AD_REWARD = "reward";

    public final void init(Context context, boolean showAds) {
        AdManager.init(context, "YOUR_ADMOB_APP_ID");
        NativeAdUnit nativeAdUnit = new NativeAdUnit("YOUR_STATIONLIST_AD_UNIT_ID");
        InterstitialUnit interstitialUnit = new InterstitialUnit("YOUR_PLAYER_INTERSTITIAL_AD_UNIT_ID");
        NativeAdUnit featureListAd = new NativeAdUnit("null");
        RewardUnit rewardUnit = new RewardUnit("YOUR_REWARD_AD_UNIT_ID");

        // One adapter instance is shared by the station-list unit and the player unit. showAds
        // true gives ShowAlwaysAdapter, and false gives ShowNeverAdapter.
        AdAdapter adapter;
        if (showAds) {
            adapter = new ShowAlwaysAdapter();
        } else {
            adapter = new ShowNeverAdapter();
        }

        nativeAdUnit.setAdapter(adapter);
        interstitialUnit.setAdapter(adapter);
        AdManager.get().registerNative(AD_STATIONLIST, nativeAdUnit);
        AdManager.get().registerInterstitial(AD_PLAYER, interstitialUnit);
        AdManager.get().registerNative(AD_FEATURELIST, featureListAd);
        AdManager.get().registerRewardVideo(AD_REWARD, rewardUnit);
    }


    /**
     * The width passed to Args is the parent's width minus two list margins, one for each side.
     * The height is the ad_height dimension. Both are converted with Util.pxToDpForAd. The parent
     * should already be laid out, because getWidth returns 0 before layout.
     */
    public final View getListAd(Context context, View parent) {
        ViewAdResult res = AdManager.get().getNativeAd(AD_STATIONLIST).get(
                new NativeAdUnit.Args(context, Util.pxToDpForAd(context,
                        parent.getWidth()) - Util.pxToDpForAd(context,
                        (int) (2 * context.getResources().getDimension(me.obtalor.minimalradio.genre.italo_disco.R.dimen.list_margin))),
                        Util.pxToDpForAd(context,
                                (int) context.getResources().getDimension(me.obtalor.minimalradio.genre.italo_disco.R.dimen.ad_height)))
        );
        return res.getView();
    }

    /**
     * Returns the unit's RewardResult as it is. Unlike showPlayerInt, no adapter is consulted
     * first.
     */
    public final RewardResult getReward(Context context) {
        RewardResult res = AdManager.get().getReward(AD_REWARD).get(
                new RewardUnit.Args(context)
        );
        return res;
    }

    /**
     * The adapter is asked first, so an interstitial is only requested and loaded with load(true)
     * when showAd() returns true.
     */
    public final void showPlayerInt(Context context) {
        InterstitialUnit interstitialUnit = AdManager.get().getInterstitial(AD_PLAYER);
        if (interstitialUnit.getAdapter().showAd()) {
            interstitialUnit.get(new InterstitialUnit.Args(context)).load(true);
        }

    }

    /**
     * Puts ShowNeverAdapter on the station-list, feature-list and player units. The reward unit is
     * not touched, so getReward still requests a reward.
     */
    public final void hideAds() {
        NativeAdUnit nativeAdUnit = AdManager.get().getNativeAd(AD_STATIONLIST);
        nativeAdUnit.setAdapter(new ShowNeverAdapter());
        nativeAdUnit = AdManager.get().getNativeAd(AD_FEATURELIST);
        nativeAdUnit.setAdapter(new ShowNeverAdapter());
        InterstitialUnit interstitialUnit = AdManager.get().getInterstitial(AD_PLAYER);
        interstitialUnit.setAdapter(new ShowNeverAdapter());
    }
}
