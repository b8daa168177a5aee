/*
 * Holds the container view that an ad is placed into within a list row, looked up once when the
 * holder is created.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.view.ViewGroup;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

@SuppressWarnings({"WeakerAccess", "ClassCanBeRecord"})
public class AdViewHolder extends BaseViewHolder {
    public final ViewGroup adContainer;

    public AdViewHolder(View itemView) {
        super(itemView);
        // Not null-checked, so a layout without adContainer leaves this field null.
        adContainer = itemView.findViewById(R.id.adContainer);
    }
}
