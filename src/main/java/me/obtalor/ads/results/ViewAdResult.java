/*
 * Holds a banner view from NativeAdUnit; getView yields null when the unit declined or failed, so
 * callers must check.
 */
package me.obtalor.ads.results;

import android.view.View;

public class ViewAdResult {
    private final View view;
    private final boolean shouldShow;

    public ViewAdResult(View view, boolean shouldShow) {
        this.view = view;
        this.shouldShow = shouldShow;
    }

    public View getView() {
        if (!shouldShow) {
            return null;
        }
        return view;
    }
}
