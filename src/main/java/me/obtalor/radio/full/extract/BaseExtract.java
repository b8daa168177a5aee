package me.obtalor.radio.full.extract;

import android.database.Cursor;

import c.d.a.b_2;
import c.d.b.g_2;
import c.d.b.j_2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExtract {


    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion(){

        }
        public Companion(g_2 marker) {
            this();
        }

        public final <T> List<T> extract(Cursor cursor, b_2<? super Cursor, ? extends T> mapper){
            j_2.b(cursor, "cursor");
            j_2.b(mapper, "mapper");
            List<T> extracted_data = new ArrayList<>();
            // Consumes the cursor from its current position to the end; an empty or already
            // exhausted cursor gives an empty list. The cursor is not closed here.
            while(cursor.moveToNext()){
                extracted_data.add(mapper.invoke(cursor)) ;
            }
            return extracted_data;
        }
    }
}
