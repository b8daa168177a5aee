package me.obtalor.radio.full.fragments;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j_2;

/**
 * Adapts a function object to a consumer; the result of each call is required to be non-null.
 */
final class FunctionConsumer implements d_2 {
    private final b_2 function;

    FunctionConsumer(b_2 function) {
        this.function = function;
    }

    public final void accept(Object obj) {
        Object result = this.function.invoke(obj);
        j_2.a(result, "invoke(...)");
    }
}
