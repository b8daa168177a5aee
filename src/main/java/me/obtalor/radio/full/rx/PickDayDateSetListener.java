package me.obtalor.radio.full.rx;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import b.a.k;

import org.a.a.c_2;

final class PickDayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final k emitter;

    PickDayDateSetListener(k emitter) {
        this.emitter = emitter;
    }

    /**
     * Keeps the current time of day and replaces only the date.
     */
    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // the picker's month is zero-based
        this.emitter.a(c_2.a().a(year, month + 1, dayOfMonth));
    }
}
