/*
 * A scheduled recording: the station, a start time and duration in milliseconds, an enabled flag
 * stored as Integer 0 or 1, and a repeat setting stored as a string. It can be built empty, from
 * an id alone, with every field given, or from a picked time range.
 */
package me.obtalor.radio.full.entitiy;

import me.obtalor.radio.full.rx.RxPicker;

public class RecordingScheduleBean {
    public Long _id;

    /**
     * Integer rather than boolean, with 0 for off and 1 for on, as the time-range constructor
     * shows.
     */
    public Integer enabled;

    public Long stationId;

    public Long start;

    public Long duration;

    public String repeat;

    public RecordingScheduleBean() {
    }

    public RecordingScheduleBean(Long id) {
        _id = id;
    }

    public RecordingScheduleBean(Long id, Integer enabled, Long stationId,
                                 Long start, Long duration, String repeat) {
        this._id = id;
        this.enabled = enabled;
        this.stationId = stationId;
        this.start = start;
        this.duration = duration;
        this.repeat = repeat;
    }

    /**
     * A schedule built from a picked range starts disabled, and its id and repeat stay null. The
     * start and duration come from the range's millisecond values.
     */
    public RecordingScheduleBean(Long stationId, RxPicker.TimeRange tr) {
        this.stationId = stationId;
        this.enabled = 0;
        this.start = tr.getTime().getMillis();
        this.duration = tr.getDuration().getMillis();
    }


    @Override
    public String toString() {
        return "RecordingScheduleBean{" +
                "_id=" + _id +
                ", enabled=" + enabled +
                ", stationId=" + stationId +
                ", start=" + start +
                ", duration=" + duration +
                ", repeat='" + repeat + '\'' +
                '}';
    }
}
