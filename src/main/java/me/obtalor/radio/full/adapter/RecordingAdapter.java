/*
 * Lists recordings from a cursor. Each row shows a name and a date with start and end times,
 * formatted with the device's date and time settings. Bind compares each row's id with the id of
 * the recording now in progress, held in AppState. The active row shows a blinking marker and no
 * edit button, and every other row gets an edit button that reports a RecordingBean copy and the
 * bound position to the RecordListener.
 */
package me.obtalor.radio.full.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.entitiy.RecordingBean;
import me.obtalor.radio.full.extract.RecordingExtract;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.RecordingViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class RecordingAdapter extends BaseAdapter<RecordingViewHolder, AdViewHolder, RecordingExtract> {

    /**
     * Receives the edit button's clicks; the bean is built fresh from the row's extract on each
     * click.
     */
    public interface RecordListener {
        void onRecordEditClicked(@NonNull RecordingBean recording, int originalPosition);
    }

    private final RecordListener listener;


    public RecordingAdapter(Context context, ColumnCalculator calculator, RecordListener listener) {
        super(context, R.layout.item_recording, calculator);
        this.listener = listener;
    }


    @NonNull
    @Override
    protected RecordingViewHolder createItem(@NonNull View view) {
        return new RecordingViewHolder(view);
    }

    @Override
    protected void bind(@NonNull RecordingViewHolder viewHolder, @NonNull RecordingExtract recording, @NonNull Cursor cursor, int position) {

        viewHolder.title.setText(recording.getName());
        // Both formats follow the device's locale and its 12/24-hour setting.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        Long startTime = recording.getStartTime();
        // Unboxing here means a recording with a null start time throws a NullPointerException.
        long startMillis = startTime;
        String scheduledStart = timeFormat.format(new java.util.Date(startMillis));
        // A null end time leaves the end part empty, so an open recording reads like "date 10:00 -
        // ".
        String scheduledEnd = recording.getEndTime() != null ? timeFormat.format(new java.util.Date(recording.getEndTime())) : "";

        TextView subtitle = viewHolder.subtitle;
        Long startTimeForDate = recording.getStartTime();
        // "date start - end"
        String subtitleText = String.format("%s %s - %s",
                java.util.Arrays.copyOf(new Object[]{dateFormat.format(new java.util.Date(startTimeForDate)), scheduledStart, scheduledEnd}, 3));
        subtitle.setText(subtitleText);

        // the recording currently in progress blinks and cannot be edited
        Object activeRecordingId = AppState.INSTANCE.getRecordingId().getValue();
        // A row counts as active when its id equals the active recording id, and when both ids are
        // null.
        if (recording.getId() == null ? activeRecordingId == null : recording.getId().equals(activeRecordingId)) {
            viewHolder.active.setVisibility(View.VISIBLE);

            // Fades from 0 to 1 alpha over 1000 ms, then plays in reverse, and repeats forever,
            // which makes the marker blink.
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            viewHolder.active.startAnimation(animation);
            {
                viewHolder.active.startAnimation(animation);
            }

            viewHolder.edit.setVisibility(View.GONE);
            // Views are recycled, so the edit listener left over from an earlier inactive binding
            // is cleared here.
            viewHolder.edit.setOnClickListener(null);

        } else {
            viewHolder.active.setVisibility(View.GONE);
            // Clears any blink left on a recycled view that last showed the active recording.
            viewHolder.active.clearAnimation();

            viewHolder.edit.setVisibility(View.VISIBLE);

            // The position captured here is the one passed at bind time; it is reported as
            // originalPosition.
            viewHolder.edit.setOnClickListener(v ->
                    listener.onRecordEditClicked(new RecordingBean(recording), position)
            );
        }
    }

    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // Throws whenever it is called, so this adapter never builds an ad row.
        throw new RuntimeException("no ads");
    }

    @Override
    protected RecordingExtract extract(@NonNull Cursor cursor) {
        return RecordingExtract.extract(cursor);
    }
}
