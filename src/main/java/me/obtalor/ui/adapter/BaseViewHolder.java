/*
 * A view holder that keeps its root item view, which BaseAdapter uses as the click target for the
 * row.
 */
package me.obtalor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    public BaseViewHolder(View itemView) {
        super(itemView);
        this.parent = itemView;
    }

    private final View parent;

    public View getParent() {
        return parent;
    }
}
