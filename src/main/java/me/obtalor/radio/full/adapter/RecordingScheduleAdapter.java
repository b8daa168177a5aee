/*
 * Lists recording schedules, one per station, as expandable rows. For each cursor row, bind sets
 * the station name, wires the header and the arrow to toggle the expandable section, and attaches
 * an ExpandableHandler that flips the arrow icon before the section opens or closes. It then
 * creates a ScheduleHandler with the fragment manager, the holder and the extract, and collapses
 * the row. The cursor row is read through RecordingScheduleExtract, which also gets the context.
 */
package me.obtalor.radio.full.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.RecordingScheduleExtract;
import me.obtalor.radio.full.fragments.ScheduleHandler;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.RecordingScheduleViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class RecordingScheduleAdapter extends BaseAdapter<RecordingScheduleViewHolder, AdViewHolder, RecordingScheduleExtract> {

    /**
     * Kept only to pass on to each ScheduleHandler made in bind.
     */
    private final FragmentManager fragmentManager;

    public RecordingScheduleAdapter(Context context, ColumnCalculator calculator, FragmentManager fragmentManager) {
        super(context, R.layout.item_recording_schedule, calculator);
        this.fragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    protected RecordingScheduleViewHolder createItem(@NonNull View view) {
        return new RecordingScheduleViewHolder(view);
    }

    @Override
    protected void bind(@NonNull RecordingScheduleViewHolder viewHolder, @NonNull RecordingScheduleExtract extract, @NonNull Cursor cursor, int adapterPosition) {
        // The header and the arrow both toggle the same expandable layout, so either one opens or
        // closes the section.
        viewHolder.getTop().setOnClickListener(v -> viewHolder.getEl().toggle());
        viewHolder.getArrow().setOnClickListener(v -> viewHolder.getEl().toggle());
        // A new handler is set on every bind, so a recycled holder's layout reports to a handler
        // for its current row.
        viewHolder.getEl().setListener(new ExpandableHandler(viewHolder, getContext()));
        viewHolder.getEl().setInRecyclerView(true);
        viewHolder.getTitle().setText(extract.getStationName());

        // This adapter does not keep the handler object after creating it.
        new ScheduleHandler(getContext(), fragmentManager, viewHolder, extract);
        // Collapsing last means a recycled row that was left open starts closed for its new data.
        viewHolder.getEl().collapse();
    }

    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        throw new RuntimeException("NI");
    }

    @Override
    protected RecordingScheduleExtract extract(@NonNull Cursor cursor) {
        return RecordingScheduleExtract.Companion.extract(cursor, getContext());
    }


    /**
     * Only the pre-open and pre-close callbacks act: the arrow points up while the section opens
     * and down while it closes; the other callbacks are empty.
     */
    public static final class ExpandableHandler implements ExpandableLayoutListener {
        private final RecordingScheduleViewHolder viewHolder;
        private final Context context;

        public ExpandableHandler(RecordingScheduleViewHolder viewHolder, Context context) {
            this.viewHolder = viewHolder;
            this.context = context;
        }

        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationEnd() {
        }

        @Override
        public void onPreOpen() {
            viewHolder.getArrow().setImageResource(R.drawable.ic_keyboard_arrow_up);
        }

        @Override
        public void onPreClose() {
            viewHolder.getArrow().setImageResource(R.drawable.ic_keyboard_arrow_down);

        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClosed() {
        }
    }

}
