/*
 * Emits the confirmed date as a DateTime on the emitter when the user sets a date in the dialog.
 */
package me.obtalor.radio.full.rx;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import io.reactivex.SingleEmitter;

import org.joda.time.DateTime;

final class PickDayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SingleEmitter emitter;

    PickDayDateSetListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    /**
     * Hour, minute, second and zone come from DateTime.now(), so only the calendar date in the
     * result reflects what was picked.
     */
    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // the picker's month is zero-based
        this.emitter.onSuccess(DateTime.now().withDate(year, month + 1, dayOfMonth));
    }
}
