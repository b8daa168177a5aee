/*
 * Holds four optional query values (row limit, station id, favourites flag and filter text) and
 * converts them to and from a JSON string with Gson. toJson writes the object, and Companion.from
 * reads it back.
 */
package me.obtalor.persistence.query;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.Gson;

public final class SongQuery {

    public static final Companion Companion = new Companion(null);

    private final Integer limit;
    private final Boolean isFilterFav;
    private final Long stationId;
    /**
     * Only filter can change, through setFilter, so one query can be reused with new filter text
     * while its limit, station and flag stay as built.
     */
    private String filter;

    public SongQuery(Integer limit, Long stationId, Boolean isFilterFav, String filter) {
        this.limit = limit;
        this.stationId = stationId;
        this.isFilterFav = isFilterFav;
        this.filter = filter;
    }

    public final String getFilter() {
        return filter;
    }

    public final Integer getLimit() {
        return limit;
    }

    public final Long getStationId() {
        return stationId;
    }

    public final Boolean isFilterFav() {
        return isFilterFav;
    }

    public final void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Gson leaves out static fields, so Companion is not written. By default it also omits null
     * fields, so an unset limit or station id is absent from the JSON rather than written as null.
     */
    public final String toJson(){
        return new Gson().toJson(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Rebuilds a query from toJson output. Any key missing from the JSON leaves the matching
         * field null.
         */
        public final SongQuery from(String json){
            return  new Gson().fromJson(json, SongQuery.class);
        }
    }
}
