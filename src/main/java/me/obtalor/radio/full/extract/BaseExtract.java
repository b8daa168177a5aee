/*
 * Collects every remaining cursor row into a list through a caller-supplied mapper, reached as
 * BaseExtract.Companion.extract without any instance.
 */
package me.obtalor.radio.full.extract;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExtract {


    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion(){

        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * moveToNext advances before each read, so a fresh cursor yields all rows and an empty one
         * yields an empty list. A cursor already moved part way yields only the rows after its
         * position, and the cursor is left open.
         */
        public final <T> List<T> extract(Cursor cursor, Function1<? super Cursor, ? extends T> mapper){
            Intrinsics.checkParameterIsNotNull(cursor, "cursor");
            Intrinsics.checkParameterIsNotNull(mapper, "mapper");
            List<T> extracted_data = new ArrayList<>();
            while(cursor.moveToNext()){
                extracted_data.add(mapper.invoke(cursor)) ;
            }
            return extracted_data;
        }
    }
}
