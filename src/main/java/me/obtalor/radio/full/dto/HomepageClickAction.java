/*
 * Opens the station's homepage when a row is tapped. It builds an ACTION_VIEW intent for the
 * homepage URI and starts it from the stored context, leaving it to the system to pick an app that
 * can show it.
 */
package me.obtalor.radio.full.dto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.obtalor.radio.full.extract.FullStationExtract;

final class HomepageClickAction
extends Lambda
implements Function1
{
    final FullStationExtract station;

    final Context context;

    public Object invoke(Object view)
    {
        invoke((View)view);
        return Unit.INSTANCE;
    }

    public final void invoke(View it)
    {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // getHomepage must not be null here; InfoDTO.create adds this action only when a homepage
        // exists.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(station.getHomepage()));
        context.startActivity(intent);
    }

    HomepageClickAction(FullStationExtract station, Context context)
    {
        super(1);
        this.station=station;
        this.context=context;
    }
}
