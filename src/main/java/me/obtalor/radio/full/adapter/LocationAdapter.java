/*
 * Lists locations from a cursor using the item_location layout. The base adapter creates holders
 * through createItem, reads each row with extract, and passes the result to bind. Each row's icon
 * and title are looked up by location code. Ad rows are not supported.
 */
package me.obtalor.radio.full.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.LocationExtract;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.LocationViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class LocationAdapter extends BaseAdapter<LocationViewHolder, AdViewHolder, LocationExtract> {



    public LocationAdapter(Context context, ColumnCalculator calculator) {
        super(context, R.layout.item_location, calculator);
    }

    @NonNull
    @Override
    protected LocationViewHolder createItem(@NonNull View view) {
        return new LocationViewHolder(view);
    }

    @Override
    protected void bind(@NonNull LocationViewHolder viewHolder, @NonNull LocationExtract location, @NonNull Cursor cursor, int adapterPosition) {
        // The raw location code becomes the title's content description, while the visible text
        // comes from locationText below.
        viewHolder.title.setContentDescription(location.getCode());
        // As in the genre list, the icon is resolved by code only, with a null third argument.
        viewHolder.image.setImageResource(ResourceHelper.INSTANCE.locationIcon(getContext(), location.getCode(), null));
        viewHolder.title.setText(ResourceHelper.INSTANCE.locationText(getContext(), location.getCode(), location.getName()));
    }

    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // Throws on any call, so this adapter cannot produce ad rows.
        throw new RuntimeException("NI");
    }

    @Override
    protected LocationExtract extract(@NonNull Cursor cursor) {
        // Builds a LocationExtract from the cursor's current row, and bind receives it.
        return new LocationExtract(cursor);
    }
}
