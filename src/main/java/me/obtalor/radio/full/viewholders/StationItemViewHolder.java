/*
 * Caches the icon, favorite marker, title, subtitle and divider views of a station list row. Each
 * view is found and null-checked in the constructor, so a layout missing any of these ids fails as
 * soon as the holder is built. Binding code reaches the views only through the getters.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

public final class StationItemViewHolder extends BaseViewHolder {
    /**
     * Only divider is final; the other view fields are assigned once in the constructor and only
     * read through getters here.
     */
    private  TextView mTitleView;
    private  TextView mDescriptionView;
    private final View divider;
    private  ImageView icon;
    private  ImageView favorite;

    /**
     * The getters keep the m prefix of the field names, so callers use getMTitleView and
     * getMDescriptionView.
     */
    public final TextView getMTitleView() {
        return this.mTitleView;
    }

    public final TextView getMDescriptionView() {
        return this.mDescriptionView;
    }

    public final View getDivider() {
        return this.divider;
    }

    public final ImageView getIcon() {
        return this.icon;
    }

    public final ImageView getFavorite() {
        return this.favorite;
    }

    public StationItemViewHolder(final View itemView) {

        super(itemView);

        View view = itemView.findViewById(R.id.icon);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.icon)");
        this.icon = (ImageView) view;



        // The favorite marker comes from the view with id fav.
        view = itemView.findViewById(R.id.fav);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.fav)");
        this.favorite = (ImageView) view;



        // The title is the one lookup that uses the support preference library's R.id.title; the
        // others use the app's R.
        view = itemView.findViewById(android.support.v7.preference.R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.title)");
        this.mTitleView = (TextView) view;
        view = itemView.findViewById(R.id.subtitle);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.subtitle)");
        this.mDescriptionView = (TextView) view;
        // The divider is kept as a plain View, with no cast, so any view type may serve.
        view = itemView.findViewById(R.id.divider);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.divider)");
        this.divider = view;
    }


}
