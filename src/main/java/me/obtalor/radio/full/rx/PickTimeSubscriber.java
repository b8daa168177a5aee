/*
 * Builds the Single source behind the time picker: each subscription shows a new time dialog
 * seeded with the hour and minute of the given DateTime. Confirming emits the chosen time, and
 * cancelling emits AbortError.
 */
package me.obtalor.radio.full.rx;

import android.app.TimePickerDialog;
import android.content.Context;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import org.joda.time.DateTime;

final class PickTimeSubscriber implements SingleOnSubscribe<DateTime> {
    final Context context;
    final DateTime time;
    final String title;

    PickTimeSubscriber(Context context, DateTime time, String title) {
        this.context = context;
        this.time = time;
        this.title = title;
    }

    @Override
    public final void subscribe(SingleEmitter<DateTime> emitter) {
        PickTimeSetListener listener = new PickTimeSetListener(emitter);
        // The final true makes the dialog use a 24-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(this.context, listener, this.time.getHourOfDay(), this.time.getMinuteOfHour(), true);
        if(this.title != null) {
            dialog.setTitle(this.title);
        }

        dialog.setOnCancelListener(new PickTimeCancelListener(emitter));
        dialog.show();
    }
}
