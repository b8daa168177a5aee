/*
 * Handles a tap on one of a station's genres. It reads the genre id, code and name at a fixed
 * index in the station's parallel genre lists. It then opens StationFilterActivity filtered by
 * that genre id, titled with the localized genre text.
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

final class GenreClickAction
extends Lambda
implements Function1
{
    final Context context;

    final FullStationExtract station;

    /**
     * Index into getGenreIds, getGenreCodes and getGenreNames; all three lists must have an entry
     * at this index, or the lookups throw.
     */
    final int genreIndex;

    public Object invoke(Object view)
    {
        invoke((View)view);
        return Unit.INSTANCE;
    }

    public final void invoke(View view)
    {
        Intrinsics.checkParameterIsNotNull(view, "view");
        StationFilterActivity.Companion companion = StationFilterActivity.Companion;
        FilterConfig config = FilterConfig.Companion.genre(station.getGenreIds().get(genreIndex));
        ResourceHelper helper = ResourceHelper.INSTANCE;
        String genreCode = station.getGenreCodes().get(genreIndex);
        companion.start(context, config, helper.genreText(context, genreCode, station.getGenreNames().get(genreIndex)));
    }

    GenreClickAction(Context context, FullStationExtract station, int genreIndex)
    {
        super(1);
        this.context=context;
        this.station=station;
        this.genreIndex=genreIndex;
    }
}
