// Stands in for TimeDurationPicker (mobi.upod:time-duration-picker), which no registry serves: a
// small replacement written from this app's calls.
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/** Lets the user enter a duration in hours, minutes and seconds; the duration is in milliseconds. */
public class TimeDurationPicker extends LinearLayout {
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private final NumberPicker seconds;

    public TimeDurationPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hours = addField(99, "h");
        minutes = addField(59, "m");
        seconds = addField(59, "s");
    }

    private NumberPicker addField(int max, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker);
        TextView label = new TextView(getContext());
        label.setText(unit);
        addView(label);
        return picker;
    }

    public void setDuration(long millis) {
        long totalSeconds = millis / 1000;
        hours.setValue((int) Math.min(totalSeconds / 3600, hours.getMaxValue()));
        minutes.setValue((int) (totalSeconds / 60 % 60));
        seconds.setValue((int) (totalSeconds % 60));
    }

    public long getDuration() {
        return ((hours.getValue() * 60L + minutes.getValue()) * 60 + seconds.getValue()) * 1000;
    }
}
