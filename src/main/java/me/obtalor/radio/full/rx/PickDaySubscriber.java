package me.obtalor.radio.full.rx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import b.a.k;
import b.a.m;

import org.a.a.c_2;

/**
 * Shows a date picker per subscription, seeded with the given moment's date, and emits the chosen
 * day or AbortError.
 */
final class PickDaySubscriber implements m<c_2> {
    final Context context;
    final c_2 time;
    final String title;

    PickDaySubscriber(Context context, c_2 time, String title) {
        this.context = context;
        this.time = time;
        this.title = title;
    }

    @Override
    public final void subscribe(k<c_2> emitter) {
        PickDayDateSetListener listener = new PickDayDateSetListener(emitter);
        // the picker expects a zero-based month
        DatePickerDialog dialog = new DatePickerDialog(this.context, (DatePickerDialog.OnDateSetListener)listener, this.time.f(), this.time.h() - 1, this.time.i());
        // A null title leaves the dialog's own default title.
        if(this.title != null) {
            dialog.setTitle((CharSequence)this.title);
        }

        // Set before show() so a cancel right after opening still reaches the emitter.
        dialog.setOnCancelListener((DialogInterface.OnCancelListener)(new PickDayCancelListener(emitter)));
        dialog.show();
    }
}
