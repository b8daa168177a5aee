package me.obtalor.radio.full.rx;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import b.a.k;
import b.a.m;

import org.a.a.c_2;

/**
 * Shows a 24-hour time picker per subscription, seeded from the given moment's hour and minute.
 */
final class PickTimeSubscriber implements m<c_2> {
    final Context context;
    final c_2 time;
    final String title;

    PickTimeSubscriber(Context context, c_2 time, String title) {
        this.context = context;
        this.time = time;
        this.title = title;
    }

    @Override
    public final void subscribe(k<c_2> emitter) {
        PickTimeSetListener listener = new PickTimeSetListener(emitter);
        TimePickerDialog dialog = new TimePickerDialog(this.context, (TimePickerDialog.OnTimeSetListener)listener, this.time.k(), this.time.l(), true);
        if(this.title != null) {
            dialog.setTitle((CharSequence)this.title);
        }

        // Set before show() so an immediate cancel still reaches the emitter.
        dialog.setOnCancelListener((DialogInterface.OnCancelListener)(new PickTimeCancelListener(emitter)));
        dialog.show();
    }
}
