package me.obtalor.ui.recyler;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * As many columns of at least minWidth dp as fit, and at least one: the width is the parent's
 * once it is laid out, else the screen's; e.g. 360dp with 150dp columns gives 2.
 */
public class ResponsiveCalculator implements ColumnCalculator {
    private final Context context;
    private final int minWidth;
    private final View parent;

    public ResponsiveCalculator(Context context, int minWidth, View parent) {
        this.context = context;
        this.minWidth = minWidth;
        this.parent = parent;
    }

    @Override
    public int getColumns() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A view not yet laid out reports width 0, so the screen width is used instead.
        int widthPx = parent != null && parent.getWidth() > 0 ? parent.getWidth() : metrics.widthPixels;
        // Pixels to dp, then whole columns: 1080 px at density 3 is 360 dp, and 360 / 150 gives 2;
        // a narrower width still gives 1. minWidth must be above 0.
        return Math.max(1, (int) (widthPx / metrics.density) / minWidth);
    }
}
