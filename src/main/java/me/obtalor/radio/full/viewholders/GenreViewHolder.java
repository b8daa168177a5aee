/*
 * Caches the title and image views of a genre row, so binding code does not search the view tree
 * for each item.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

public final class GenreViewHolder extends BaseViewHolder {
    private final TextView title;
    private final ImageView image;

    public final TextView getTitle() {
        return this.title;
    }

    public final ImageView getImage() {
        return this.image;
    }

    public GenreViewHolder(final View parent) {
        super(parent);

        // The title uses the support preference library's R.id.title. Each lookup is checked and
        // throws if the view is missing, so a wrong layout fails when the holder is created rather
        // than when it is bound.
        View view = parent.findViewById(android.support.v7.preference.R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.title)");
        this.title = (TextView) view;
        // The image id comes from the app's own R.
        view = parent.findViewById(R.id.image);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.image)");
        this.image = (ImageView) view;
    }
}
