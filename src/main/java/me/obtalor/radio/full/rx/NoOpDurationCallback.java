/*
 * Supplies one shared one-argument function that unboxes the incoming number to a long and then
 * ignores it; the duration dialog uses it as its default result callback.
 */
package me.obtalor.radio.full.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class NoOpDurationCallback extends Lambda implements Function1 {
    public static final NoOpDurationCallback INSTANCE = new NoOpDurationCallback();

    NoOpDurationCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object millis) {
        this.invoke(((Number)millis).longValue());
        return Unit.INSTANCE;
    }

    public final void invoke(long millis) {
    }
}
