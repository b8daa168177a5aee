/*
 * Exposes the title, subtitle, edit and active-indicator views of a recording row as public final
 * fields, set once in the constructor.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.obtalor.radio.full.R;
import me.obtalor.ui.adapter.BaseViewHolder;

@SuppressWarnings({"WeakerAccess", "ClassCanBeRecord"})
public class RecordingViewHolder extends BaseViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final ImageView edit;
    public final ImageView active;

    public RecordingViewHolder(View itemView) {
        super(itemView);
        // These lookups are not null-checked, so a missing id leaves its field null and the
        // failure shows up only when binding code uses it.
        active = itemView.findViewById(R.id.record_active);
        title = itemView.findViewById(R.id.recording_title);
        subtitle = itemView.findViewById(R.id.recording_subtitle);
        edit = itemView.findViewById(R.id.edit);
    }
}
