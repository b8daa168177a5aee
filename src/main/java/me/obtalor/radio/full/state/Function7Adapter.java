package me.obtalor.radio.full.state;

import b.a.d.f_2;

import c.d.a.e_2;

/**
 * Adapts a seven-argument e_2 function to the f_2 interface, so it can be passed where f_2 is
 * expected.
 */
final class Function7Adapter implements f_2{
    private final e_2  function;

    Function7Adapter( e_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        // Arguments are passed through in the same order; reordering them here would silently swap
        // values for the wrapped function.
        return this.function.invoke(p1, p2, p3, p4, p5, p6, p7);
    }
}
