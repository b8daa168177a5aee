package me.obtalor.radio.full.rx;

import android.content.Context;

import b.a.j_2;

import c.d.a.b_2;
import c.d.b.k;

import org.a.a.c_2;

/**
 * Second step; the picked day is ignored and the picker is seeded from the original range time.
 */
final class PickTimeRangeTimeProvider extends k implements b_2<c_2, j_2<c_2>> {
    final Context context;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeTimeProvider(Context context, RxPicker.TimeRange timeRange) {
        super(1);
        this.context = context;
        this.timeRange = timeRange;
    }

    @Override
    public final j_2<c_2> invoke(c_2 day) {
        return RxPicker.Companion.pickTime(this.context, (String)null, this.timeRange.getTime());
    }
}
