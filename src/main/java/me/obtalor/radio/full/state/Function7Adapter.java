package me.obtalor.radio.full.state;

import io.reactivex.functions.Function7;

/**
 * Adapts a seven-argument Kotlin Function7 to the RxJava Function7 interface, so it can be passed
 * where the RxJava Function7 is expected.
 */
final class Function7Adapter implements Function7{
    private final kotlin.jvm.functions.Function7  function;

    Function7Adapter( kotlin.jvm.functions.Function7 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        // Arguments are passed through in the same order; reordering them here would silently swap
        // values for the wrapped function.
        return this.function.invoke(p1, p2, p3, p4, p5, p6, p7);
    }
}
