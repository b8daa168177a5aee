/*
 * Serves read queries for a radio app's database through a content provider. Each matched URI path
 * runs a prebuilt, named Query, with positional arguments taken from the selection string or from
 * selectionArgs; unmatched URIs go to the Cupboard base provider. The companion registers entity
 * classes and URI routes when the class loads. onCreate then loads every query and filter builder,
 * and these must exist before query runs. Creating the database replays migration steps 0 through
 * DB_VERSION, upgrading replays only the steps above the old version, and each cursor built here
 * is tied to a notification URI.
 */
package me.obtalor.radio.full.content;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;

import nl.littlerobots.cupboard.tools.provider.CupboardContentProvider;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

import java.io.IOException;

import me.obtalor.persistence.fields.GsonListFieldConverterFactory;
import me.obtalor.persistence.migration.MigrationHandler;
import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.persistence.query.Query;
import me.obtalor.persistence.query.QueryBuilder;
import me.obtalor.persistence.query.QueryFilter;
import me.obtalor.persistence.query.QueryFilterBuilder;
import me.obtalor.persistence.query.SongQuery;
import me.obtalor.radio.full.entitiy.FavoriteBean;
import me.obtalor.radio.full.entitiy.GenreBean;
import me.obtalor.radio.full.entitiy.HistoryBean;
import me.obtalor.radio.full.entitiy.LocationBean;
import me.obtalor.radio.full.entitiy.OwnStationBean;
import me.obtalor.radio.full.entitiy.RecordingBean;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.entitiy.SongBean;
import me.obtalor.radio.full.entitiy.Station2Genre;
import me.obtalor.radio.full.entitiy.StationBean;
import me.obtalor.radio.full.util.StringExtKt;

/**
 * Passes the companion's AUTHORITY and DB_VERSION to the base provider; both are set during
 * companion initialisation, which finishes before this constructor runs.
 */
class StationContentProvider : CupboardContentProvider(AUTHORITY, DB_VERSION) {

    /**
     * These lateinit fields are assigned only in onCreate. If loading throws an IOException
     * partway, the fields after that point stay unassigned, and reading one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainQuery: Query
    private lateinit var fullQuery: Query
    private lateinit var fullLocationQuery: Query

    /**
     * These are kept as builders, not built filters, because getFilters sets per-request arguments
     * on them just before each build.
     */
    private lateinit var emptyStationsFilter: QueryFilterBuilder
    private lateinit var allStationsFilter: QueryFilterBuilder
    private lateinit var favStationsFilter: QueryFilterBuilder
    private lateinit var ftsStationsFilter: QueryFilterBuilder
    private lateinit var geoStationFilter: QueryFilterBuilder
    private lateinit var genreStationFilter: QueryFilterBuilder
    private lateinit var historyFilter: QueryFilterBuilder
    private lateinit var ownStationFilter: QueryFilterBuilder


    private lateinit var migrationHandler: MigrationHandler
    private lateinit var stationQuery: Query
    private lateinit var geoQuery: Query
    private lateinit var locationQuery: Query
    private lateinit var stationSearchQuery: Query
    private lateinit var genreQuery: Query
    private lateinit var locationCodeQuery: Query
    private lateinit var songQuery: Query
    private lateinit var recordingQuery: Query
    private lateinit var recordingScheduleQuery: Query
    private lateinit var cockpitQuery: Query

    /**
     * Builds one filter for each non-null section of the config, always in the order all, fav,
     * fts, geo, genre, history, own. For example, a config with fav set and genre id 7 yields
     * [FavFilter, GenreFilter("7")]. If genre is present but its genreId is null, the !! throws.
     * The geo id is passed through setPrefixArgs, not setArguments.
     */
    private fun getFilters(config: FilterConfig): List<QueryFilter> {
        val filters: MutableList<QueryFilter> = mutableListOf()
        if (config.all != null) {
            filters.add(allStationsFilter.setArguments().build())
        }
        if (config.fav != null) {
            filters.add(favStationsFilter.setArguments().build())
        }
        if (config.fts != null) {
            filters.add(ftsStationsFilter.setArguments(config.fts!!.filter).build())
        }
        if (config.geoFilter != null) {
            filters.add(geoStationFilter.setPrefixArgs(config.geoFilter!!.geoId.toString()).build())
        }
        if (config.genre != null) {
            filters.add(genreStationFilter.setArguments(config.genre!!.genreId!!.toString()).build())
        }
        if (config.history != null) {
            filters.add(historyFilter.build())
        }
        if (config.own != null) {
            filters.add(ownStationFilter.build())
        }
        // When the config sets no section, the empty filter is added, so the list handed to
        // stationQuery is never empty.
        if (filters.isEmpty()) {
            filters.add(emptyStationsFilter.build())
        }
        return filters
    }

    /**
     * Query and filter names are loaded through the provider's context. An IOException is printed
     * and swallowed, so the provider still reports the result of super.onCreate.
     */
    override fun onCreate(): Boolean {

        // Assigned first and outside the try, so the migration handler exists before the database
        // callbacks that use it can run.
        migrationHandler = MigrationHandler("migrations", context)

        try {
            mainQuery = QueryBuilder(context, "MainQuery").build()
            stationQuery = QueryBuilder(context, "StationQuery").build()

            emptyStationsFilter = QueryFilterBuilder(context, "EmptyFilter")
            allStationsFilter = QueryFilterBuilder(context, "AllStations")
            favStationsFilter = QueryFilterBuilder(context, "FavFilter")
            ftsStationsFilter = QueryFilterBuilder(context, "StationFTS")
            // The geo filter is the only builder given a second name.
            geoStationFilter = QueryFilterBuilder(context, "GeoFilter", "StationGeoQuery")
            genreStationFilter = QueryFilterBuilder(context, "GenreFilter")
            historyFilter = QueryFilterBuilder(context, "HistoryStations")
            ownStationFilter = QueryFilterBuilder(context, "OwnFilter")

            fullQuery = QueryBuilder(context, "FullstationSingleQuery").build()
            genreQuery = QueryBuilder(context, "GenreQuery").build()
            geoQuery = QueryBuilder(context, "GeoQuery").build()
            locationQuery = QueryBuilder(context, "LocationQuery").build()
            fullLocationQuery = QueryBuilder(context, "FullLocationQuery").build()
            locationCodeQuery = QueryBuilder(context, "LocationCodeQuery").build()
            songQuery = QueryBuilder(context, "SongQuery").build()
            recordingQuery = QueryBuilder(context, "RecordingQuery").build()
            recordingScheduleQuery = QueryBuilder(context, "RecordingScheduleQuery").build()
            stationSearchQuery = QueryBuilder(context, "SearchStationsQuery").build()
            cockpitQuery = QueryBuilder(context, "CockpitQuery").build()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return super.onCreate()
    }

    /**
     * Runs every migration step from 0 to DB_VERSION inclusive. With DB_VERSION 11 that is twelve
     * calls, 0..11. A step that throws IOException is printed, and the loop moves on to the next
     * version.
     */
    override fun onCreateDatabase(db: SQLiteDatabase) {
        super.onCreateDatabase(db)
        for (version in 0..DB_VERSION) {
            try {
                migrationHandler.migrate(db, version)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs only the steps above the stored version. Upgrading from 9 to 11 migrates 10 and then
     * 11. If oldVersion is not below newVersion, the range is empty and nothing runs.
     */
    override fun onUpgradeDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        super.onUpgradeDatabase(db, oldVersion, newVersion)
        for (version in oldVersion + 1..newVersion) {
            try {
                migrationHandler.migrate(db, version)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks the branches top to bottom and re-evaluates the match for each one, so the first true
     * condition wins. The genres and locations branches also need non-null selectionArgs; without
     * them the call falls through to super.query.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val database = writableDatabase

        val cursor = when {
            sURIMatcher.match(uri) == URI_MAIN -> {
                // Main needs a non-null selection, or the !! throws. It passes two arguments: a
                // flag that is "FALSE" when a full-text filter is present and "TRUE" otherwise,
                // then the filter text or "". The cursor watches STATIONS, not the main URI.
                val config: FilterConfig = FilterConfig.from(selection!!)
                val useFts = config.fts != null
                val cursor = mainQuery.execute(database, arrayListOf(),false,
                        if (useFts) "FALSE" else "TRUE",
                        if (useFts) config.fts?.filter else "")
                cursor.setNotificationUri(context!!.contentResolver, STATIONS)
                cursor
            }
            sURIMatcher.match(uri) == URI_STATIONS -> {
                val config: FilterConfig = FilterConfig.from(selection!!)
                // Runs the station query with the filters from getFilters and, as a string, the
                // limit from config.limitSafe().
                val cursor = stationQuery.execute(database, getFilters(config), true, config.limitSafe().toString())
                cursor.setNotificationUri(context!!.contentResolver, STATIONS)
                cursor
            }
            sURIMatcher.match(uri) == URI_GENRES && selectionArgs != null -> {
                // Needs at least two args. The first is passed raw and the second goes through
                // toFTSFilter; a shorter array throws an index error.
                val cursor = genreQuery.execute(database, arrayListOf(), false, selectionArgs[0], StringExtKt.toFTSFilter(selectionArgs[1]))
                cursor.setNotificationUri(context!!.contentResolver, GENRES)
                cursor
            }
            sURIMatcher.match(uri) == URI_LOCATIONS && selectionArgs != null -> {
                // Spreads all selectionArgs as positional arguments, so the caller's count and
                // order must match what the query expects.
                val cursor = locationQuery.execute(database, arrayListOf(), false, *selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, LOCATIONS)
                cursor
            }
            sURIMatcher.match(uri) == URI_FULL_STATION -> {
                // Throws when no id is given. The same id is bound three times, once for each of
                // the three arguments the query takes.
                if (selectionArgs == null || selectionArgs.isEmpty()) throw RuntimeException("NO ID PROVIDED")
                val cursor = fullQuery.execute(database, arrayListOf(), false, selectionArgs[0], selectionArgs[0], selectionArgs[0])
                cursor.setNotificationUri(context!!.contentResolver, STATIONS)
                cursor
            }
            sURIMatcher.match(uri) == URI_FULL_LOCATION -> {
                if (selectionArgs == null || selectionArgs.isEmpty()) throw RuntimeException("NO ID PROVIDED")
                val cursor = fullLocationQuery.execute(database, arrayListOf(), false, selectionArgs[0])
                cursor.setNotificationUri(context!!.contentResolver, FULL_LOCATION)
                cursor
            }
            // Takes a location code as its single argument and reports changes through
            // FULL_LOCATION, like the full-location branch.
            sURIMatcher.match(uri) == URI_LOCATIONCODES -> {
                if (selectionArgs == null || selectionArgs.isEmpty()) throw RuntimeException("NO ID PROVIDED")
                val cursor = locationCodeQuery.execute(database, arrayListOf(), false, selectionArgs[0])
                cursor.setNotificationUri(context!!.contentResolver, FULL_LOCATION)
                cursor
            }
            sURIMatcher.match(uri) == URI_SONGS -> {
                // Parses the selection into a SongQuery and passes six arguments in a fixed order:
                // no-station flag, station id or "-1", fav flag, no-text flag, FTS text, limit. A
                // null or empty filter turns off text search. Example: stationId 42 with
                // everything else unset gives ["FALSE","42","TRUE","TRUE","","10000"].
                val songFilter: SongQuery = SongQuery.Companion!!.from(selection!!)
                val useFts= songFilter.filter?.isEmpty() == false
                val cursor = songQuery.execute(database, arrayListOf(), false,
                        *listOf(
                                if(songFilter.stationId == null) "TRUE" else "FALSE",
                                if(songFilter.stationId != null) songFilter.stationId.toString() else "-1",
                                if(songFilter.isFilterFav == true) "FALSE" else "TRUE",
                                if(useFts) "FALSE" else  "TRUE",
                                if(useFts) StringExtKt.toFTSFilter(songFilter.filter!!) else "",
                                if(songFilter.limit == null) "10000" else songFilter.limit.toString()
                        ).toTypedArray())
                cursor.setNotificationUri(context!!.contentResolver, SONGS)
                cursor
            }
            sURIMatcher.match(uri) == URI_RECORDINGS -> {
                // Requires at least one arg and passes all of them through unchanged.
                if (selectionArgs == null || selectionArgs.isEmpty()) throw RuntimeException("NO ID PROVIDED")
                val cursor = recordingQuery.execute(database, arrayListOf(),false, *selectionArgs)
                cursor.setNotificationUri(context!!.contentResolver, RECORDINGS)
                cursor
            }
            sURIMatcher.match(uri) == URI_RECORDINGSCHEDULE -> {
                // This query takes no arguments and ignores any selection.
                val cursor = recordingScheduleQuery.execute(database, arrayListOf(), false)
                cursor.setNotificationUri(context!!.contentResolver, RECORDINGSCHEDULE)
                cursor
            }
            sURIMatcher.match(uri) == URI_STATION_QUERY -> {
                // A missing or empty first arg becomes null, which sends "TRUE" as the no-filter
                // flag. The pattern wraps the text in %, so "rock" gives "%rock%"; a null filter
                // gives "%null%" through the string template.
                val currentFilter = if (selectionArgs != null && selectionArgs.isNotEmpty() && "" != selectionArgs[0]) selectionArgs[0] else null
                val cursor = stationSearchQuery.execute(database, arrayListOf(), false,  if (currentFilter == null) "TRUE" else "FALSE", "%$currentFilter%")
                cursor.setNotificationUri(context!!.contentResolver, STATIONQUERY)
                cursor
            }
            sURIMatcher.match(uri) == URI_COCKPIT -> {
                // The filter defaults to "". The hasFilter and toFTSFilter pair is passed three
                // times, and the last argument is "100" when the filter is non-empty, otherwise
                // "0".
                val currentFilter = if (selectionArgs != null && selectionArgs.isNotEmpty() && "" != selectionArgs[0]) selectionArgs[0] else ""
                val cursor = cockpitQuery.execute(database, arrayListOf(), false,
                        StringExtKt.hasFilter(currentFilter),StringExtKt.toFTSFilter(currentFilter),
                        StringExtKt.hasFilter(currentFilter),StringExtKt.toFTSFilter(currentFilter), StringExtKt.hasFilter(currentFilter),StringExtKt.toFTSFilter(currentFilter),
                        "${if (currentFilter.isNotEmpty()) 100 else 0}")
                cursor.setNotificationUri(context!!.contentResolver, COCKPITQUERY)
                cursor
            }
            else -> {
                // Returns directly, skipping the local cursor, so unmatched URIs and branches
                // whose guards failed are handled entirely by the Cupboard base provider.
                return super.query(uri, projection, selection, selectionArgs, sortOrder)
            }
        }

        return cursor
    }


    companion object {
        /**
         * Match codes only need to be distinct from each other and from UriMatcher.NO_MATCH (-1),
         * so query can tell the routes apart.
         */
        private const val URI_MAIN: Int = 998
        private const val URI_STATIONS: Int = 999
        private const val URI_STATION_QUERY: Int = 1011
        private const val URI_GENRES: Int = 1003
        private const val URI_LOCATIONS: Int = 1004
        private const val URI_FULL_STATION = 1005
        private const val URI_FULL_LOCATION = 1006
        private const val URI_LOCATIONCODES = 1007
        private const val URI_SONGS = 1008
        private const val URI_RECORDINGS = 1009
        private const val URI_RECORDINGSCHEDULE = 1010
        private const val URI_COCKPIT = 1012
        /**
         * Content URIs resolve to this provider only if this value equals the authority declared
         * for it in the manifest; outside code can read it but cannot change it.
         */
        var AUTHORITY = "me.obtalor.minimalradio.genre.italo_disco.provider"
            private set
        private val TAG = StationContentProvider::class.java.simpleName
        /**
         * Passed to the base provider as the schema version. Raising it triggers
         * onUpgradeDatabase, which then migrates each new version number in turn.
         */
        private var DB_VERSION = 11
        /**
         * Unknown paths match as NO_MATCH, which no branch in query checks for, so they reach
         * super.query.
         */
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        // Registers the persisted entities and the provider's URI routes.
        init {
            // The Cupboard instance must be set before the register calls below, since each call
            // goes through getInstance. Its field converter factory is built on Gson.
            CupboardFactory.setCupboard(CupboardBuilder()
                    .registerFieldConverterFactory(GsonListFieldConverterFactory(Gson()))
                    .build())
            CupboardFactory.getInstance().register(StationBean::class.java)
            CupboardFactory.getInstance().register(FavoriteBean::class.java)
            CupboardFactory.getInstance().register(GenreBean::class.java)
            CupboardFactory.getInstance().register(LocationBean::class.java)
            CupboardFactory.getInstance().register(Station2Genre::class.java)
            CupboardFactory.getInstance().register(HistoryBean::class.java)
            CupboardFactory.getInstance().register(SongBean::class.java)
            CupboardFactory.getInstance().register(OwnStationBean::class.java)
            CupboardFactory.getInstance().register(RecordingBean::class.java)
            CupboardFactory.getInstance().register(RecordingScheduleBean::class.java)
            // Declared after sURIMatcher and AUTHORITY in the companion, so both are already
            // initialised when this block runs in textual order.
            sURIMatcher.addURI(AUTHORITY, "main", URI_MAIN)
            sURIMatcher.addURI(AUTHORITY, "stations", URI_STATIONS)
            sURIMatcher.addURI(AUTHORITY, "genres", URI_GENRES)
            sURIMatcher.addURI(AUTHORITY, "locations", URI_LOCATIONS)
            sURIMatcher.addURI(AUTHORITY, "fullstation", URI_FULL_STATION)
            sURIMatcher.addURI(AUTHORITY, "fulllocation", URI_FULL_LOCATION)
            sURIMatcher.addURI(AUTHORITY, "locationCodeToId", URI_LOCATIONCODES)
            sURIMatcher.addURI(AUTHORITY, "songs", URI_SONGS)
            sURIMatcher.addURI(AUTHORITY, "recordings", URI_RECORDINGS)
            sURIMatcher.addURI(AUTHORITY, "recordingSchedule", URI_RECORDINGSCHEDULE)
            sURIMatcher.addURI(AUTHORITY, "stationQuery", URI_STATION_QUERY)
            sURIMatcher.addURI(AUTHORITY, "cockpit", URI_COCKPIT)
        }

        /**
         * Each path here must equal the string given to addURI above. Otherwise observers would
         * listen on URIs that query never matches or notifies.
         */
        private val MAIN = toContentUri(AUTHORITY, "main")
        val STATIONS = toContentUri(AUTHORITY, "stations")
        val GENRES = toContentUri(AUTHORITY, "genres")
        val LOCATIONS = toContentUri(AUTHORITY, "locations")
        val FULL_STATION = toContentUri(AUTHORITY, "fullstation")
        val FULL_LOCATION = toContentUri(AUTHORITY, "fulllocation")
        val LOCATION_CODE_2_ID = toContentUri(AUTHORITY, "locationCodeToId")
        val SONGS = toContentUri(AUTHORITY, "songs")
        val RECORDINGS = toContentUri(AUTHORITY, "recordings")
        val RECORDINGSCHEDULE = toContentUri(AUTHORITY, "recordingSchedule")
        val STATIONQUERY = toContentUri(AUTHORITY, "stationQuery")
        val COCKPITQUERY = toContentUri(AUTHORITY, "cockpit")

        fun toContentUri(authority: String, path: String): Uri {
            return Uri.parse("content://$authority/$path")
        }
    }

}
