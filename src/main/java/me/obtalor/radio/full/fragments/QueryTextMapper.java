package me.obtalor.radio.full.fragments;

import b.a.d.e_2;

import c.d.b.j_2;

import com.f.a.c.c_2;

/**
 * Maps each text-change event to its current text as a string; a null text becomes "null".
 */
final class QueryTextMapper implements e_2<c_2, String> {
    public static final QueryTextMapper INSTANCE;

    public String apply(c_2 it) {
        j_2.b(it, "it");
        return String.valueOf(it.b());
    }


    static {
        QueryTextMapper mapper = new QueryTextMapper();
        INSTANCE = mapper;
    }
}
