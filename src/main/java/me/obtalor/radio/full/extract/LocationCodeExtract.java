/*
 * Holds one location's id, name and code as immutable values. The Companion builds one from the
 * cursor's current row, reading the id from column 0 and the name from column 1, while the code is
 * supplied by the caller rather than read from the row.
 */
package me.obtalor.radio.full.extract;

import android.database.Cursor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationCodeExtract {

    public static final Companion Companion = new Companion(null);
    private final long id;
    private final String name;
    private final String code;

    public LocationCodeExtract(long id, String name, String code){
        // A null name or code throws here, so the getters never return null.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(code, "code");

        this.id = id;
        this.name = name;
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public static final class Companion{
        private Companion(){

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LocationCodeExtract extract(Cursor cursor, String code) {
            Intrinsics.checkParameterIsNotNull(cursor, "cursor");
            Intrinsics.checkParameterIsNotNull(code, "code");
            // Reads whichever row the cursor is on, so the caller must position it first. A NULL
            // in column 1 makes getString return null, which the constructor rejects.
            return new LocationCodeExtract(cursor.getLong(0), cursor.getString(1), code);
        }
    }
}
