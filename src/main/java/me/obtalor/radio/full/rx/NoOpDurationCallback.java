package me.obtalor.radio.full.rx;

import c.d.a.b_2;
import c.d.b.k;
import c.h_2;

/**
 * Default callback so an unset dialog result is dropped instead of failing.
 */
final class NoOpDurationCallback extends k implements b_2 {
    public static final NoOpDurationCallback INSTANCE = new NoOpDurationCallback();

    NoOpDurationCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object millis) {
        // Still casts to Number, so a non-numeric argument fails even though nothing is done.
        this.invoke(((Number)millis).longValue());
        return h_2.a;
    }

    public final void invoke(long millis) {
    }
}
