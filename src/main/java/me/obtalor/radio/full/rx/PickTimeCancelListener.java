/*
 * Turns cancelling the time dialog into an AbortError on the emitter, so the time Single fails
 * instead of staying pending.
 */
package me.obtalor.radio.full.rx;

import android.content.DialogInterface;

import io.reactivex.SingleEmitter;

final class PickTimeCancelListener implements DialogInterface.OnCancelListener {
    final SingleEmitter emitter;

    PickTimeCancelListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.emitter.onError(new AbortError());
    }
}
