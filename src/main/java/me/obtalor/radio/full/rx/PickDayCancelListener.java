/*
 * Turns cancelling the date dialog into an AbortError on the emitter, so a subscriber to the day
 * Single gets an error instead of waiting with no value.
 */
package me.obtalor.radio.full.rx;

import android.content.DialogInterface;

import io.reactivex.SingleEmitter;

final class PickDayCancelListener implements DialogInterface.OnCancelListener {
    final SingleEmitter emitter;

    PickDayCancelListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.emitter.onError(new AbortError());
    }
}
