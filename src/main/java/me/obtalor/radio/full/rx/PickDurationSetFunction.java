package me.obtalor.radio.full.rx;

import c.d.a.b_2;
import c.d.b.k;
import c.h_2;

import com.github.a.a.a_2;

/**
 * Bridges the duration dialog's millisecond result into the emitter as a duration.
 */
final class PickDurationSetFunction extends k implements b_2 {
    final b.a.k emitter;

    PickDurationSetFunction(b.a.k emitter) {
        super(1);
        this.emitter = emitter;
    }

    @Override
    public Object invoke(Object millis) {
        // Unboxes the generic argument; any non-Number input fails the cast.
        this.invoke(((Number)millis).longValue());
        return h_2.a;
    }

    public final void invoke(long millis) {
        this.emitter.a(a_2.a(millis));
    }
}
