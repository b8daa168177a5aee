package me.obtalor.radio.full.extract;

import android.database.Cursor;

/**
 * One row of the GenreQuery result. Columns read, in order: _id, name, code, count (the number of
 * stations of the genre).
 */
public final class GenreExtract {
    private final Long id;
    private final String name;
    private final String code;
    private final int count;

    /**
     * Reads the current row without moving the cursor.
     */
    public GenreExtract(Cursor cursor) {
        // Columns are read by position, not name, so the query must select them in exactly this
        // order; columns after count are not read.
        this.id = cursor.getLong(0);
        this.name = cursor.getString(1);
        this.code = cursor.getString(2);
        this.count = cursor.getInt(3);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
