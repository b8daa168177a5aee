/*
 * Creates a new Gson instance on each call, with Joda-Time date and time type adapters registered
 * by the gson-jodatime Converters helper.
 */
package me.obtalor.radio.full.util;

import kotlin.jvm.internal.Intrinsics;

import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtil {
    public static final GsonUtil INSTANCE = new GsonUtil();

    public final Gson create() {
        Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        // Throws if create returned null; the message text is the source expression.
        Intrinsics.checkExpressionValueIsNotNull(gson, "Converters.registerDateT…e(GsonBuilder()).create()");
        return gson;
    }

    private GsonUtil() {
    }
}
