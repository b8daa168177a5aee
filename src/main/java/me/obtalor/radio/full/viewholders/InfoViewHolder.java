/*
 * Caches the icon, title and subtitle views of an information row, looked up once when the holder
 * is created.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

@SuppressWarnings("WeakerAccess")
public final class InfoViewHolder extends BaseViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public final ImageView getIcon() {
        return this.icon;
    }

    public final TextView getSubtitle() {
        return this.subtitle;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public InfoViewHolder(final View parent) {
        super(parent);

        // Each lookup is null-checked before its cast, so a layout missing item_icon, item_title
        // or item_sub fails at construction with a message naming the id. A view of the wrong type
        // fails at the cast with ClassCastException instead.
        View view = parent.findViewById(R.id.item_icon);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.item_icon)");
        this.icon = (ImageView) view;
        view = parent.findViewById(R.id.item_title);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.item_title)");
        this.title = (TextView) view;
        view = parent.findViewById(R.id.item_sub);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.item_sub)");
        this.subtitle = (TextView) view;
    }
}
