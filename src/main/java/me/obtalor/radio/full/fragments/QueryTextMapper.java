/*
 * Turns each text-change event from the search field into its current text as a String, using one
 * shared, stateless instance as an Rx map function.
 */
package me.obtalor.radio.full.fragments;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

final class QueryTextMapper implements Function<TextViewTextChangeEvent, String> {
    public static final QueryTextMapper INSTANCE;

    public String apply(TextViewTextChangeEvent it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return String.valueOf(it.text());
    }


    static {
        INSTANCE = new QueryTextMapper();
    }
}
