/*
 * First step of the time-range sequence: a zero-argument function that returns the Single for a
 * day dialog, seeded with the range's start time and shown without a title.
 */
package me.obtalor.radio.full.rx;

import android.content.Context;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.joda.time.DateTime;

final class PickTimeRangeDayProvider extends Lambda<Single<DateTime>> implements Function0<Single<DateTime>> {
    final Context context;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeDayProvider(Context context, RxPicker.TimeRange timeRange) {
        super(0);
        this.context = context;
        this.timeRange = timeRange;
    }

    @Override
    public final Single<DateTime> invoke() {
        return RxPicker.Companion.pickDay(this.context, null, this.timeRange.getTime());
    }
}
