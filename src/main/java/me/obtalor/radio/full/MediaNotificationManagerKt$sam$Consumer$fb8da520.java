package me.obtalor.radio.full;

import b.a.d.d_2;

import c.d.a.b_2;
import c.d.b.j_2;

/**
 * Same adapter as the main-activity consumer: each accepted value goes to the wrapped function.
 */
final class MediaNotificationManagerKt$sam$Consumer$fb8da520 implements d_2 {
    private final b_2 function;

    MediaNotificationManagerKt$sam$Consumer$fb8da520(b_2 function) {
        this.function = function;
    }

    public final void accept(Object p) {
        j_2.a(this.function.invoke(p), "invoke(...)");
    }
}
