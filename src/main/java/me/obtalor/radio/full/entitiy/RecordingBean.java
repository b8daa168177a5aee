/*
 * A recording of a station, with name, start and end times and a file path. It can be built from
 * an id alone, from a RecordingDTO or from a RecordingExtract, and the last two copy the same six
 * fields.
 */
package me.obtalor.radio.full.entitiy;

import me.obtalor.radio.full.dto.RecordingDTO;
import me.obtalor.radio.full.extract.RecordingExtract;

public class RecordingBean {

    public Long _id;
    public String name;
    public Long stationId;
    public Long startTime;
    public Long endTime;
    public String filePath;

    public RecordingBean() {
    }

    /**
     * Leaves every field except the id null.
     */
    public RecordingBean(Long id) {
        _id = id;
    }

    public RecordingBean(RecordingDTO dto) {
        _id = dto._id;
        name = dto.name;
        stationId = dto.stationId;
        startTime = dto.startTime;
        endTime = dto.endTime;
        filePath = dto.filePath;
    }

    /**
     * Reads the same fields through the extract's getters.
     */
    public RecordingBean(RecordingExtract extract) {
        _id = extract.getId();
        name = extract.getName();
        name = extract.getName();
        stationId = extract.getStationId();
        startTime = extract.getStartTime();
        endTime = extract.getEndTime();
        filePath = extract.getFilePath();
    }

}
