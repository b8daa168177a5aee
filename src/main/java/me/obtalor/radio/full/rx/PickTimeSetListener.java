/*
 * Emits the confirmed hour and minute as a DateTime on the emitter.
 */
package me.obtalor.radio.full.rx;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import io.reactivex.SingleEmitter;

import org.joda.time.DateTime;

final class PickTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SingleEmitter emitter;

    PickTimeSetListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        // Date and zone come from the current moment, and seconds and milliseconds are set to
        // zero, so picking 14:30 gives today at 14:30:00.000.
        this.emitter.onSuccess(DateTime.now().withTime(hourOfDay, minute, 0, 0));
    }
}
