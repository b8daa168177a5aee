/*
 * Plain RecyclerView adapter for a list of info rows, each with an icon, a title, a subtitle and a
 * click action. Rows bind straight from the current list. swap replaces the whole list and redraws
 * every row.
 */
package me.obtalor.radio.full.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.dto.InfoDTO;
import me.obtalor.radio.full.viewholders.InfoViewHolder;

public final class InfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Must not be null, because getItemCount reads its size without a check.
     */
    private List<InfoDTO> items;


    public InfoAdapter(LayoutInflater inflater, List<InfoDTO> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull final InfoViewHolder holder, int position) {
        final InfoDTO dto = items.get(position);
        holder.getIcon().setImageResource(dto.getItemIcon());
        holder.getTitle().setText(dto.getItemText());
        // The subtitle shows the DTO's item name, while the title shows its item text.
        holder.getSubtitle().setText(dto.getItemName());
        // The listener is passed the clicked row view.
        holder.getParent().setOnClickListener(v -> dto.getListener().invoke(v));
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new InfoViewHolder(inflater.inflate(R.layout.item_info, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same layout, so one view type, 0, is enough.
        return 0;
    }

    public final void swap(@NonNull List<InfoDTO> newItems) {
        // The new list replaces the old one by reference, and notifyDataSetChanged rebinds all
        // visible rows.
        items = newItems;
        notifyDataSetChanged();
    }
}
