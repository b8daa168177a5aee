package me.obtalor.ui.recyler;

/**
 * Tells how many columns a list shows.
 */
public interface ColumnCalculator {
    /**
     * Called at every layout; GridLayoutManager rejects a span count below 1.
     */
    int getColumns();
}
