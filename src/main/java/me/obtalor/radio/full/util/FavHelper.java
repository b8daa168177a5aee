/*
 * Marks or unmarks a station as a favorite by inserting or deleting a FavoriteBean, built from the
 * station id, through Cupboard at the station content provider's authority. After each write it
 * notifies observers of both the station list URI and the full-station URI, so queries on either
 * one reload with the new favorite state.
 */
package me.obtalor.radio.full.util;

import android.content.Context;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.FavoriteBean;

public class FavHelper {
    public static void favorite(Context context, Long id) {
        UriHelper schema = UriHelper.with(StationContentProvider.
                Companion.getAUTHORITY());

        // UriHelper maps FavoriteBean to its table URI under the provider authority, and put
        // inserts the bean at that URI.
        CupboardFactory.cupboard().withContext(context).put(schema.getUri(FavoriteBean.class), new FavoriteBean(id));
        notifyChange(context);

    }

    /**
     * Sends a null observer to notifyChange, so every registered observer of the two URIs is told
     * about the change.
     */
    private static void notifyChange(Context context) {
        context.getContentResolver().notifyChange(StationContentProvider.Companion.getSTATIONS(), null);
        context.getContentResolver().notifyChange(StationContentProvider.Companion.getFULL_STATION(), null);
    }

    public static void unFavorite(Context context, Long id) {


        UriHelper schema = UriHelper.with(StationContentProvider.
                Companion.getAUTHORITY());

        // Deletes through the same URI that favorite uses, identifying the row by a bean carrying
        // the given id.
        CupboardFactory.cupboard().withContext(context)
                .delete(schema.getUri(FavoriteBean.class), new FavoriteBean(id));

        notifyChange(context);
    }


}
