package me.obtalor.radio.full.rx;

import android.content.Context;

import b.a.j_2;

import c.d.a.a_2;
import c.d.b.k;

import org.a.a.c_2;

/**
 * First step of the range chain: opens the day picker with no title, seeded from the range's time.
 */
final class PickTimeRangeDayProvider extends k implements a_2<j_2<c_2>> {
    final Context context;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeDayProvider(Context context, RxPicker.TimeRange timeRange) {
        super(0);
        this.context = context;
        this.timeRange = timeRange;
    }

    @Override
    public final j_2<c_2> invoke() {
        return RxPicker.Companion.pickDay(this.context, (String)null, this.timeRange.getTime());
    }
}
