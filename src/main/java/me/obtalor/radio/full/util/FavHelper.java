package me.obtalor.radio.full.util;

import android.content.Context;

import e.a.a.a.a.d_2;
import e.b.a.e_2;

import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.FavoriteBean;

public class FavHelper {
    public static void favorite(Context context, Long id) {
        d_2 schema = d_2.a(StationContentProvider.
                Companion.getAUTHORITY());

        // Writes a FavoriteBean for the id through the content provider's authority, then notifies
        // observers so the lists refresh.
        e_2.a().a(context).a(schema.a(FavoriteBean.class), new FavoriteBean(id));
        notifyChange(context);

    }

    /**
     * Both the station list and the full-station views show favorite state, so both URIs must be
     * notified.
     */
    private static void notifyChange(Context context) {
        context.getContentResolver().notifyChange(StationContentProvider.Companion.getSTATIONS(), null);
        context.getContentResolver().notifyChange(StationContentProvider.Companion.getFULL_STATION(), null);
    }

    public static void unFavorite(Context context, Long id) {


        d_2 schema = d_2.a(StationContentProvider.
                Companion.getAUTHORITY());

        e_2.a().a(context)
                .b(schema.a(FavoriteBean.class), new FavoriteBean(id));

        notifyChange(context);
    }


}
