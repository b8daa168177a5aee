package me.obtalor.radio.full.rx;

import android.content.DialogInterface;

import b.a.k;

/**
 * Turns backing out of the day dialog into an error, so subscribers can tell it apart from a
 * picked date.
 */
final class PickDayCancelListener implements DialogInterface.OnCancelListener {
    final k emitter;

    PickDayCancelListener(k emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.emitter.a((Throwable)(new AbortError()));
    }
}
