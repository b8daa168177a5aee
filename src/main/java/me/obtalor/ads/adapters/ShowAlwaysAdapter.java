/*
 * The default policy that BaseUnit installs; every request creates and loads a real ad.
 */
package me.obtalor.ads.adapters;

public class ShowAlwaysAdapter implements AdAdapter {

    @Override
    public boolean showAd() {
        return true;
    }
}
