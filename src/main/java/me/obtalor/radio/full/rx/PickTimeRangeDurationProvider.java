package me.obtalor.radio.full.rx;

import android.app.FragmentManager;
import android.content.Context;

import b.a.j_2;

import c.d.a.c_2;
import c.d.b.k;

import org.a.a.h_2;

/**
 * Last step; the picked day and time are ignored here and are only merged by TimeRangeCombiner.
 */
final class PickTimeRangeDurationProvider extends k implements c_2<org.a.a.c_2, org.a.a.c_2, j_2<h_2>> {
    final Context context;
    final FragmentManager fm;
    final RxPicker.TimeRange timeRange;

    PickTimeRangeDurationProvider(Context context, FragmentManager fm, RxPicker.TimeRange timeRange) {
        super(2);
        this.context = context;
        this.fm = fm;
        this.timeRange = timeRange;
    }

    @Override
    public final j_2<h_2> invoke(org.a.a.c_2 day, org.a.a.c_2 time) {
        // Seeds the picker with the previous range's duration, not with anything picked in this
        // chain.
        return RxPicker.Companion.pickDuration(this.context, this.fm, this.timeRange.getDuration());
    }
}
