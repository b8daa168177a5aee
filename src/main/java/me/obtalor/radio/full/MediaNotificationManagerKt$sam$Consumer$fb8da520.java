package me.obtalor.radio.full;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Same adapter as the main-activity consumer: each accepted value goes to the wrapped function.
 */
final class MediaNotificationManagerKt$sam$Consumer$fb8da520 implements Consumer {
    private final Function1 function;

    MediaNotificationManagerKt$sam$Consumer$fb8da520(Function1 function) {
        this.function = function;
    }

    public final void accept(Object p) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(p), "invoke(...)");
    }
}
