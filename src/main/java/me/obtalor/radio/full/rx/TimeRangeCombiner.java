package me.obtalor.radio.full.rx;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.joda.time.DateTime;
import org.joda.time.Duration;

final class TimeRangeCombiner extends Lambda<RxPicker.TimeRange> implements Function3<DateTime, DateTime, Duration, RxPicker.TimeRange> {
    public static final TimeRangeCombiner INSTANCE = new TimeRangeCombiner();

    TimeRangeCombiner() {
        super(3);
    }

    // Takes the date from the picked day and the hour and minute from the picked time
    @Override
    public final RxPicker.TimeRange invoke(DateTime day, DateTime time, Duration duration) {
        // Date and clock time come from different picks, so each one's other half is discarded.
        DateTime start = DateTime.now().withDate(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth()).withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
        return new RxPicker.TimeRange(start, duration);
    }
}
