package me.obtalor.radio.full.util;

import c.d.b.j_2;

import com.fatboyindustrial.gsonjodatime.a_2;
import com.google.gson.e_2;
import com.google.gson.f_2;

public final class GsonUtil {
    public static final GsonUtil INSTANCE = new GsonUtil();

    public final e_2 create() {
        // Registers date-time converters on a fresh GsonBuilder; every call creates a new Gson
        // instance.
        e_2 gson = a_2.a(new f_2()).a();
        j_2.a(gson, "Converters.registerDateT…e(GsonBuilder()).create()");
        return gson;
    }

    private GsonUtil() {
    }
}
