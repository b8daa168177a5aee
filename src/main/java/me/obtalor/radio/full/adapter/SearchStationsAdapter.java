/*
 * Shows station search results in a list backed by a database Cursor. The BaseAdapter superclass
 * inflates item_stationsearch rows and createItem wraps each row view in a
 * SearchStationViewHolder. extract turns the cursor's current row into a SearchStationExtract, and
 * bind writes that extract's name into the holder's title.
 */
package me.obtalor.radio.full.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.SearchStationViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class SearchStationsAdapter
    extends BaseAdapter<SearchStationViewHolder, AdViewHolder, SearchStationExtract> {
    /**
     * Only the name is shown, and the cursor and position are not read here. A null argument fails
     * at once through the Intrinsics checks, before the text is set.
     */
    protected void bind(SearchStationViewHolder viewHolder, SearchStationExtract item, Cursor cursor, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        viewHolder.getTitle().setText(item.getName());
    }

    public AdViewHolder createAdViewHolder(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Ad items are not implemented for this adapter.
        throw new RuntimeException("NI");
    }

    protected SearchStationViewHolder createItem(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return new SearchStationViewHolder(view);
    }

    /**
     * Reads one station from the cursor's current row, so the caller must already have moved the
     * cursor to the wanted row.
     */
    protected SearchStationExtract extract(Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        return SearchStationExtract.Companion.extractSingle(cursor);
    }

    /**
     * The column calculator is passed to BaseAdapter unchanged, together with the row layout used
     * for every station item.
     */
    public SearchStationsAdapter(Context context, ColumnCalculator calculator) {
        super(context, R.layout.item_stationsearch, calculator);
    }
}
