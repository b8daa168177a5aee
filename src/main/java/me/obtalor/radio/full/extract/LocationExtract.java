package me.obtalor.radio.full.extract;

import android.database.Cursor;

/**
 * One row of the LocationQuery result. Columns read, in order: _id, name, code, childCount (the
 * number of locations whose parent it is).
 */
public final class LocationExtract {
    private final long id;
    private final String name;
    private final String code;
    private final int childCount;

    /**
     * Reads the current row without moving the cursor.
     */
    public LocationExtract(Cursor cursor) {
        // Read by position, so the LocationQuery must keep this column order; a childCount of 0
        // means the location has no children.
        this.id = cursor.getLong(0);
        this.name = cursor.getString(1);
        this.code = cursor.getString(2);
        this.childCount = cursor.getInt(3);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getChildCount() {
        return childCount;
    }
}
