package me.obtalor.radio.full.rx;

import android.content.DialogInterface;

import b.a.k;

/**
 * Turns backing out of the time dialog into an AbortError on the emitter.
 */
final class PickTimeCancelListener implements DialogInterface.OnCancelListener {
    final k emitter;

    PickTimeCancelListener(k emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.emitter.a((Throwable)(new AbortError()));
    }
}
