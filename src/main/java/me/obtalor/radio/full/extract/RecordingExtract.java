package me.obtalor.radio.full.extract;

import android.database.Cursor;

/**
 * One row of the RecordingQuery result. Columns read, in order: _id, name, stationId, startTime,
 * endTime (null while recording), filePath; the fields of RecordingBean.
 */
public final class RecordingExtract {
    private final Long id;
    private final String name;
    private final Long stationId;
    private final Long startTime;
    private final Long endTime;
    private final String filePath;

    /**
     * Private, so rows become instances only through extract.
     */
    private RecordingExtract(Long id, String name, Long stationId, Long startTime, Long endTime, String filePath) {
        this.id = id;
        this.name = name;
        this.stationId = stationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.filePath = filePath;
    }

    /**
     * Reads the current row without moving the cursor.
     */
    public static RecordingExtract extract(Cursor cursor) {
        // Columns are read by position, so the query must keep this order. Only endTime is checked
        // with isNull, so a recording still running keeps a null end time.
        return new RecordingExtract(
                cursor.getLong(0),
                cursor.getString(1),
                cursor.getLong(2),
                cursor.getLong(3),
                cursor.isNull(4) ? null : cursor.getLong(4),
                cursor.getString(5)
        );
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getStationId() {
        return stationId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getFilePath() {
        return filePath;
    }
}
