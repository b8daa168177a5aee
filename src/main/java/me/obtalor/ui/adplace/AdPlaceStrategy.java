package me.obtalor.ui.adplace;

import me.obtalor.ui.adapter.AdditionalViewRecyclerViewAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

/**
 * Decides where an AdditionalViewRecyclerViewAdapter puts ad rows between its items.
 */
public interface AdPlaceStrategy {
    /**
     * Whether an ad row goes before the item at this index.
     */
    boolean prefixWithAd(int itemIndex, ColumnCalculator calculator, AdditionalViewRecyclerViewAdapter adapter);

    /**
     * The number of ad rows added to the adapter's real item count.
     */
    int getAdItemCount(ColumnCalculator calculator, AdditionalViewRecyclerViewAdapter adapter);
}
