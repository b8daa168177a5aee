/*
 * Third step of the time-range sequence: given the day and the time already picked, it returns the
 * Single for a duration dialog seeded with the range's duration.
 */
package me.obtalor.radio.full.rx;

import android.app.FragmentManager;
import android.content.Context;

import io.reactivex.Single;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.joda.time.DateTime;
import org.joda.time.Duration;

final class PickTimeRangeDurationProvider extends Lambda<Single<Duration>> implements Function2<DateTime, DateTime, Single<Duration>> {
    final Context context;
    /**
     * Fragment manager used to show the duration dialog when the returned Single is subscribed.
     */
    final FragmentManager fm;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeDurationProvider(Context context, FragmentManager fm, RxPicker.TimeRange timeRange) {
        super(2);
        this.context = context;
        this.fm = fm;
        this.timeRange = timeRange;
    }

    @Override
    public final Single<Duration> invoke(DateTime day, DateTime time) {
        return RxPicker.Companion.pickDuration(this.context, this.fm, this.timeRange.getDuration());
    }
}
