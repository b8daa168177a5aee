/*
 * An AdPlaceStrategy that never puts an ad before any item and adds no ad rows, so the adapter
 * shows only its own items.
 */
package me.obtalor.ui.adplace;

import me.obtalor.ui.adapter.AdditionalViewRecyclerViewAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

/**
 * Places no ads.
 */
public class NoOpStrategy implements AdPlaceStrategy {
    @Override
    public boolean prefixWithAd(int itemIndex, ColumnCalculator calculator, AdditionalViewRecyclerViewAdapter adapter) {
        return false;
    }

    @Override
    public int getAdItemCount(ColumnCalculator calculator, AdditionalViewRecyclerViewAdapter adapter) {
        return 0;
    }
}
