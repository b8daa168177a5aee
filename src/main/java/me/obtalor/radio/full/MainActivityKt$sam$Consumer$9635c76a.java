package me.obtalor.radio.full;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j_2;

/**
 * Adapts a function object to the consumer interface by calling the function with each value.
 */
final class MainActivityKt$sam$Consumer$9635c76a implements d_2 {
    private final b_2 function;

    MainActivityKt$sam$Consumer$9635c76a(b_2 function) {
        this.function = function;
    }

    public final void accept(Object p) {
        j_2.a(this.function.invoke(p), "invoke(...)");
    }
}
