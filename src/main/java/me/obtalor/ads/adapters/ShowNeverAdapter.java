/*
 * Suppresses every ad, so units return empty results whose calls do nothing.
 */
package me.obtalor.ads.adapters;

public class ShowNeverAdapter implements AdAdapter {
    @Override
    public boolean showAd() {
        return false;
    }
}
