package me.obtalor.radio.full.rx;

import c.d.a.a_2;
import c.d.b.k;
import c.h_2;

/**
 * Reports backing out of the duration dialog as AbortError rather than emitting a value.
 */
final class PickDurationCancelFunction extends k implements a_2 {
    final b.a.k emitter;

    PickDurationCancelFunction(b.a.k emitter) {
        super(0);
        this.emitter = emitter;
    }

    @Override
    public Object invoke() {
        this.handleCancel();
        return h_2.a;
    }

    public final void handleCancel() {
        this.emitter.a((Throwable)(new AbortError()));
    }
}
