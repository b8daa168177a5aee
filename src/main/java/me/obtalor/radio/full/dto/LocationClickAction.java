/*
 * Handles a tap on a station's town row. It opens StationFilterActivity filtered by the station's
 * town id, titled with the town name.
 */
package me.obtalor.radio.full.dto;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.extract.FullStationExtract;

final class LocationClickAction
extends Lambda
implements Function1
{
    final Context context;

    final FullStationExtract station;

    public Object invoke(Object view)
    {
        invoke((View)view);
        return Unit.INSTANCE;
    }

    public final void invoke(View view)
    {
        Intrinsics.checkParameterIsNotNull(view, "view");
        StationFilterActivity.Companion companion = StationFilterActivity.Companion;
        FilterConfig config = FilterConfig.Companion.geo(station.getTownId());
        String town = station.getTown();

        // A null town throws a NullPointerException before any activity starts. InfoDTO.create
        // attaches this action only when the town is non-null.
        if (town == null) {
            Intrinsics.throwNpe();
        }

        companion.start(context, config, town);
    }

    LocationClickAction(Context context, FullStationExtract station)
    {
        super(1);
        this.context=context;
        this.station=station;
    }
}
