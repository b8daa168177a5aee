/*
 * Exposes the title, subtitle, date, bookmark image and EqView of a song row as public final
 * fields, found once when the holder is created.
 */
package me.obtalor.radio.full.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.obtalor.radio.full.R;
import me.obtalor.radio.full.views.EqView;
import me.obtalor.ui.adapter.BaseViewHolder;

@SuppressWarnings({"WeakerAccess", "ClassCanBeRecord"})
public class SongViewHolder extends BaseViewHolder {

    public final TextView title;
    public final TextView subtitle;
    //TIme
    public final TextView date;
    public final ImageView bookmark;
    public final EqView eq;

    public SongViewHolder(final View itemView) {
        super(itemView);
        // Not null-checked, so a missing id leaves its field null and the failure shows up only
        // when binding code touches it.
        title = itemView.findViewById(R.id.song_title);
        subtitle = itemView.findViewById(R.id.song_subtitle);
        date = itemView.findViewById(R.id.song_date);
        bookmark = itemView.findViewById(R.id.song_bookmark);
        eq = itemView.findViewById(R.id.song_eq);
    }


}
