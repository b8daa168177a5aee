/*
 * Lists genres from a database cursor as cards. The base adapter inflates item_card, wraps each
 * view with createItem, turns the cursor row into a GenreExtract with extract, and passes both to
 * bind. Each card shows a genre icon and a "(count) name" title, both looked up from the genre
 * code. The adapter supplies no ad rows.
 */
package me.obtalor.radio.full.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.GenreExtract;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.GenreViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

/**
 * Used to show Genre information
 */
public final class GenreAdapter extends BaseAdapter<GenreViewHolder, AdViewHolder, GenreExtract> {


    public GenreAdapter(Context context, ColumnCalculator calculator) {
        super(context, R.layout.item_card, calculator);
    }

    @NonNull
    @Override
    protected GenreViewHolder createItem(@NonNull View view) {
        return new GenreViewHolder(view);
    }

    @Override
    protected void bind(@NonNull GenreViewHolder viewHolder, @NonNull GenreExtract genreExtract, @NonNull Cursor cursor, int adapterPosition) {
        // The icon is resolved from the genre code alone, with null passed as the third argument.
        viewHolder.getImage().setImageResource(ResourceHelper.INSTANCE.genreIcon(getContext(), genreExtract.getCode(), null));
        // "(count) name"
        String text = String.format("(%d) %s",
                java.util.Arrays.copyOf(new Object[]{genreExtract.getCount(), ResourceHelper.INSTANCE.genreText(getContext(), genreExtract.getCode(), genreExtract.getName())}, 2));
        viewHolder.getTitle().setText(text);
    }

    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // Throws whenever it is called, so this adapter never builds an ad row.
        throw new RuntimeException("no ad view");
    }

    @Override
    protected GenreExtract extract(@NonNull Cursor cursor) {
        // Called once per row so that bind gets that row's values already read from the cursor.
        return new GenreExtract(cursor);
    }
}
