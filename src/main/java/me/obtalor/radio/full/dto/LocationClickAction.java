package me.obtalor.radio.full.dto;

import android.content.Context;
import android.view.View;

import c.Done;
import c.d.a.Action1;
import c.d.b.Checks;
import c.d.b.LambdaBase;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.extract.FullStationExtract;

/**
 * Opens the station filter screen limited to the station's town.
 */
final class LocationClickAction
extends LambdaBase
implements Action1
{
    final Context context;

    final FullStationExtract station;

    public Object invoke(Object p1)
    {
        invoke((View)p1);
        return Done.INSTANCE;
    }

    public final void invoke(View view)
    {
        Checks.checkParam(view, "view");
        StationFilterActivity.Companion companion = StationFilterActivity.Companion;
        Context ctx = context;
        FilterConfig config = FilterConfig.Companion.geo(station.getTownId());
        String town = station.getTown();

        // A null town throws here, even though the info row was still created for it.
        if (town == null) {
            Checks.throwNpe();
        }

        companion.start(ctx, config, (String)town);
    }

    LocationClickAction(Context context, FullStationExtract station)
    {
        super(1);
        this.context=context;
        this.station=station;
    }
}
