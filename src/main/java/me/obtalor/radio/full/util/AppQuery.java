/*
 * Builds QueryConfig objects that pair a station content provider URI with string selection
 * arguments, through one shared instance.
 */
package me.obtalor.radio.full.util;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.content.StationContentProvider;

public final class AppQuery {
    public static final AppQuery INSTANCE = new AppQuery();

    @SuppressWarnings("MemberVisibilityCanBePrivate")
    public final QueryConfig  fullStation( long stationId ){
        return new QueryConfig(StationContentProvider.Companion.getFULL_STATION(), new String[]{String.valueOf(stationId)});
    }


    @SuppressWarnings("MemberVisibilityCanBePrivate")
    public final QueryConfig  recording(Long id){
        // A null id gives the arguments "TRUE" and "IGNORE"; otherwise "FALSE" and the id as text,
        // so id 42 gives {"FALSE", "42"}.
        return new QueryConfig(StationContentProvider.Companion.getRECORDINGS(), new String[]{id==null?"TRUE":"FALSE",
                id == null ? "IGNORE" : String.valueOf(id)});
    }

    private AppQuery() {
    }

}
