/*
 * Handles a tap on a station's country row. When invoked with the tapped view, it opens
 * StationFilterActivity filtered by the station's country id, titled with the localized country
 * text from ResourceHelper.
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
import me.obtalor.radio.full.util.ResourceHelper;

final class CountryClickAction
extends Lambda
implements Function1
{
    final Context context;

    final FullStationExtract station;

    /**
     * Generic Function1 entry point: it casts the argument to View, delegates to the typed invoke
     * and returns Unit.
     */
    public Object invoke(Object view)
    {
        invoke((View)view);
        return Unit.INSTANCE;
    }

    public final void invoke(View view)
    {
        Intrinsics.checkParameterIsNotNull(view, "view");
        StationFilterActivity.Companion.start(context, FilterConfig.Companion.geo(station.getCountryId()), ResourceHelper.INSTANCE.locationText(context, station.getCountryCode(), station.getCountryName()));
    }

    CountryClickAction(Context context, FullStationExtract station)
    {
        // Arity 1 tells the Lambda base class that this function takes one argument, the clicked
        // view.
        super(1);
        this.context=context;
        this.station=station;
    }
}
