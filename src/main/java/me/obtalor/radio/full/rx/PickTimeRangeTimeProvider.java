/*
 * Second step of the time-range sequence: given the picked day, it returns the Single for a time
 * dialog seeded with the hour and minute of the range's start time.
 */
package me.obtalor.radio.full.rx;

import android.content.Context;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.joda.time.DateTime;

final class PickTimeRangeTimeProvider extends Lambda<Single<DateTime>> implements Function1<DateTime, Single<DateTime>> {
    final Context context;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeTimeProvider(Context context, RxPicker.TimeRange timeRange) {
        super(1);
        this.context = context;
        this.timeRange = timeRange;
    }

    @Override
    public final Single<DateTime> invoke(DateTime day) {
        // The title passed is null, so the dialog keeps its default title.
        return RxPicker.Companion.pickTime(this.context, null, this.timeRange.getTime());
    }
}
