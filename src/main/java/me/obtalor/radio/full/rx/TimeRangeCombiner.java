package me.obtalor.radio.full.rx;

import c.d.a.d_2;
import c.d.b.k;

import org.a.a.c_2;
import org.a.a.h_2;

final class TimeRangeCombiner extends k implements d_2<c_2, c_2, h_2, RxPicker.TimeRange> {
    public static final TimeRangeCombiner INSTANCE = new TimeRangeCombiner();

    TimeRangeCombiner() {
        super(3);
    }

    // Takes the date from the picked day and the hour and minute from the picked time
    @Override
    public final RxPicker.TimeRange invoke(c_2 day, c_2 time, h_2 duration) {
        // Date and clock time come from different picks, so each one's other half is discarded.
        c_2 start = c_2.a().a(day.f(), day.h(), day.i()).a(time.k(), time.l(), 0, 0);
        RxPicker.TimeRange range = new RxPicker.TimeRange(start, duration);
        return range;
    }
}
