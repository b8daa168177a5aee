/*
 * Keeps one process-wide registry of ad units, stored in separate maps per ad kind under keys the
 * caller chooses. Callers run init once with a context and app id. That starts the Mobile Ads SDK
 * and stores the instance that get returns. Units are then registered and later fetched by key.
 * Lookups throw instead of returning null, so every key must be registered before it is requested.
 */
package me.obtalor.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import me.obtalor.ads.units.InterstitialUnit;
import me.obtalor.ads.units.NativeAdUnit;
import me.obtalor.ads.units.RewardUnit;

public class AdManager {

    /**
     * Assigned only by init; the public constructor leaves it alone, so get returns null until
     * init has run.
     */
    private static AdManager instance;

    private final Context context;
    private final String admobId;
    private Map<String, Object> banners;
    private Map<String, NativeAdUnit> nativeAds;
    private Map<String, InterstitialUnit> interstitialUnitMap;
    private Map<String, RewardUnit> rewardUnitMap;

    public AdManager(Context context, String admobId) {
        this.context = context;
        this.admobId = admobId;
        banners = new HashMap<>();
        nativeAds = new HashMap<>();
        interstitialUnitMap = new HashMap<>();
        rewardUnitMap = new HashMap<>();
        // Runs on every construction, so a second init initializes the SDK again and replaces the
        // registry, dropping all registered units.
        MobileAds.initialize(context, admobId);
    }

    public static AdManager get() {
        return instance;
    }

    public InterstitialUnit getInterstitial(String key) {
        InterstitialUnit unit = interstitialUnitMap.get(key);
        if (unit == null) {
            throw new RuntimeException(String.format("Interstitial ad with key %s not found", key));
        }
        return unit;
    }

    public NativeAdUnit getNativeAd(String key) {
        NativeAdUnit unit = nativeAds.get(key);
        if (unit == null) {
            throw new RuntimeException(String.format("Native ad with key %s not found", key));
        }
        return unit;
    }

    public RewardUnit getReward(String key) {
        RewardUnit unit = rewardUnitMap.get(key);
        if (unit == null) {
            throw new RuntimeException(String.format("Reward with key %s not found", key));
        }
        return unit;
    }

    /**
     * Registering an existing key silently replaces the earlier unit.
     */
    public void registerInterstitial(String key, InterstitialUnit unit) {
        interstitialUnitMap.put(key, unit);
    }

    public void registerNative(String key, NativeAdUnit unit) {
        nativeAds.put(key, unit);
    }

    public void registerRewardVideo(String key, RewardUnit unit) {
        rewardUnitMap.put(key, unit);
    }

    public static AdManager init(Context context, String admobId){
        instance = new AdManager(context, admobId);
        return instance;
    }
}
