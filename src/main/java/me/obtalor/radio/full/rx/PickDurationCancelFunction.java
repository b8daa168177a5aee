/*
 * Wraps an emitter as the duration dialog's cancel action, which fails the duration Single with
 * AbortError; the dialog reports a cancel by calling a Kotlin function rather than a listener.
 */
package me.obtalor.radio.full.rx;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class PickDurationCancelFunction extends Lambda implements Function0 {
    final io.reactivex.SingleEmitter emitter;

    PickDurationCancelFunction(io.reactivex.SingleEmitter emitter) {
        super(0);
        this.emitter = emitter;
    }

    @Override
    public Object invoke() {
        this.handleCancel();
        return Unit.INSTANCE;
    }

    public final void handleCancel() {
        this.emitter.onError(new AbortError());
    }
}
