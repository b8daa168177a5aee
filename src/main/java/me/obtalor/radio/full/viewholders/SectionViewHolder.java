/*
 * Caches the title text and the action view of a section header row; the action is kept as a plain
 * View, so any view type may carry that id.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

public final class SectionViewHolder extends BaseViewHolder {
    private final TextView title;
    private final View action;

    public SectionViewHolder(final View parent) {
        super(parent);

        // Uses the support preference library's R.id.title, and throws during construction when
        // the layout lacks either the title or the action view.
        View view = parent.findViewById(android.support.v7.preference.R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.title)");
        this.title = (TextView) view;
        view = parent.findViewById(R.id.action);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.action)");
        this.action = view;
    }
}
