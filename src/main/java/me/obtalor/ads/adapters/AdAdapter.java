/*
 * A policy each unit asks before creating an ad; false suppresses the ad.
 */
package me.obtalor.ads.adapters;

public interface AdAdapter {
    boolean showAd();
}
