/*
 * A ColumnCalculator that returns the count given at construction, whatever the width.
 */
package me.obtalor.ui.recyler;

/**
 * A fixed number of columns.
 */
public class StaticColumnCalculator implements ColumnCalculator {
    private final int columns;

    public StaticColumnCalculator(int columns) {
        this.columns = columns;
    }

    @Override
    public int getColumns() {
        return columns;
    }
}
