/*
 * Keeps a location row's title and image views, looked up once, so an adapter can bind a row
 * without searching its view tree again.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

/**
 * Holds the title and image views of a location row.
 */
public final class LocationViewHolder extends BaseViewHolder {
    public final TextView title;
    public final ImageView image;

    public LocationViewHolder(View parent) {
        super(parent);
        // Either field is null when the row's layout has no view with that id.
        this.title = (TextView) parent.findViewById(R.id.title);
        this.image = (ImageView) parent.findViewById(R.id.image);
    }
}
