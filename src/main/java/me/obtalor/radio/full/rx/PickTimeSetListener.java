package me.obtalor.radio.full.rx;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import b.a.k;

import org.a.a.c_2;

final class PickTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final k emitter;

    PickTimeSetListener(k emitter) {
        this.emitter = emitter;
    }

    /**
     * Keeps today's date; seconds and milliseconds are reset to 0.
     */
    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        this.emitter.a(c_2.a().a(hourOfDay, minute, 0, 0));
    }
}
