package me.obtalor.radio.full;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a function object to the consumer interface by calling the function with each value.
 */
final class MainActivityKt$sam$Consumer$9635c76a implements Consumer {
    private final Function1 function;

    MainActivityKt$sam$Consumer$9635c76a(Function1 function) {
        this.function = function;
    }

    public final void accept(Object p) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(p), "invoke(...)");
    }
}
