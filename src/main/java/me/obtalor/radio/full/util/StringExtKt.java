/*
 * String helpers that produce selection arguments for queries.
 */
package me.obtalor.radio.full.util;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class StringExtKt {
    public static final String hasFilter(final String text){
        Intrinsics.checkParameterIsNotNull(text, "$receiver");
        // Returns "TRUE" for an empty string and "FALSE" otherwise, the same flag strings that
        // AppQuery passes.
        return text.length() == 0?"TRUE":"FALSE";
    }

    public static final String toFTSFilter(final String text){
        Intrinsics.checkParameterIsNotNull(text, "$receiver");
        // Wraps the text in % wildcards for an SQL LIKE match, so "jazz" becomes "%jazz%".
        return "%" + text + "%";
    }


}
