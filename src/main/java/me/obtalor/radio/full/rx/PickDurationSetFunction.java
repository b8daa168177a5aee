/*
 * Wraps an emitter as the duration dialog's result callback: the boxed number the dialog passes is
 * unboxed to a long count of milliseconds and emitted as a Joda Duration.
 */
package me.obtalor.radio.full.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.joda.time.Duration;

final class PickDurationSetFunction extends Lambda implements Function1 {
    final io.reactivex.SingleEmitter emitter;

    PickDurationSetFunction(io.reactivex.SingleEmitter emitter) {
        super(1);
        this.emitter = emitter;
    }

    @Override
    public Object invoke(Object millis) {
        this.invoke(((Number)millis).longValue());
        return Unit.INSTANCE;
    }

    public final void invoke(long millis) {
        this.emitter.onSuccess(Duration.millis(millis));
    }
}
