/*
 * Builds the Single source behind the day picker: each subscription creates and shows a new date
 * dialog seeded from the given DateTime. A confirmed date becomes the success value through the
 * date-set listener, and a cancel becomes an AbortError through the cancel listener.
 */
package me.obtalor.radio.full.rx;

import android.app.DatePickerDialog;
import android.content.Context;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import org.joda.time.DateTime;

final class PickDaySubscriber implements SingleOnSubscribe<DateTime> {
    final Context context;
    final DateTime time;
    final String title;

    PickDaySubscriber(Context context, DateTime time, String title) {
        this.context = context;
        this.time = time;
        this.title = title;
    }

    @Override
    public final void subscribe(SingleEmitter<DateTime> emitter) {
        PickDayDateSetListener listener = new PickDayDateSetListener(emitter);
        // the picker expects a zero-based month
        DatePickerDialog dialog = new DatePickerDialog(this.context, listener, this.time.getYear(), this.time.getMonthOfYear() - 1, this.time.getDayOfMonth());
        // A null title leaves the dialog's default title in place.
        if(this.title != null) {
            dialog.setTitle(this.title);
        }

        dialog.setOnCancelListener(new PickDayCancelListener(emitter));
        dialog.show();
    }
}
