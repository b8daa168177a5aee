/*
 * Lays items out in a grid whose column count is asked of a ColumnCalculator at construction and
 * again before each layout pass; positions the adapter marks as ads span a whole row.
 */
package me.obtalor.ui.recyler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import me.obtalor.ui.adapter.AdditionalViewRecyclerViewAdapter;

/**
 * A grid whose column count comes from the calculator at each layout; ad rows take the full width.
 */
public class VarColumnGridLayoutManager extends GridLayoutManager {
    private final ColumnCalculator calculator;

    public VarColumnGridLayoutManager(Context context, final AdditionalViewRecyclerViewAdapter adapter, ColumnCalculator calculator) {
        super(context, calculator.getColumns());
        this.calculator = calculator;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reading getSpanCount at lookup time keeps an ad full-width after the count
                // changes; e.g. with 3 columns an ad spans 3 and every other item 1.
                return adapter.isViewIndexAd(position) ? getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        setSpanCount(calculator.getColumns());
        super.onLayoutChildren(recycler, state);
    }
}
