package me.obtalor.persistence.query

import com.google.gson.Gson

/**
 * The station selection a screen hands to StationContentProvider, as JSON in the selection of
 * the query. Each non-null field adds one filter, and the provider joins them with AND.
 */
class FilterConfig(var all: All? = null,
                   var fav: Fav? = null,
                   var fts: FTS? = null,
                   var geoFilter: Geo? = null,
                   var genre: Genre? = null,
                   var history: History? = null,
                   var own: Own? = null,
                   var limit: Int? = null) {

    class All(val all: Boolean)

    /**
     * Empty: only whether it is set matters; Gson writes it as {}.
     */
    class Fav

    class FTS(val filter: String)

    class Geo(val geoId: Long)

    class Genre(val genreId: Long?)

    class History

    class Own

    /**
     * Returns this so calls chain, e.g. FilterConfig.fav().limit(10).
     */
    fun limit(limit: Int): FilterConfig {
        this.limit = limit
        return this
    }

    /**
     * A null or empty text sets no full-text filter.
     */
    fun query(text: String?): FilterConfig {
        if (text != null && text.isNotEmpty()) {
            fts = FTS(text)
        }
        return this
    }

    /**
     * Without a limit this gives -1, which SQLite's LIMIT reads as no limit.
     */
    fun limitSafe(): Int = limit ?: -1

    /**
     * Gson leaves null fields out, so unset filters are null again after from().
     */
    fun toJson(): String = Gson().toJson(this)

    companion object {
        // The selection must be JSON made by toJson(); other text makes Gson throw.
        fun from(json: String): FilterConfig = Gson().fromJson(json, FilterConfig::class.java)

        fun empty() = FilterConfig()

        fun all() = FilterConfig(all = All(true))

        fun fav() = FilterConfig(fav = Fav())

        fun history() = FilterConfig(history = History())

        fun own() = FilterConfig(own = Own())

        fun geo(geoId: Long) = FilterConfig(geoFilter = Geo(geoId))

        fun genre(genreId: Long) = FilterConfig(genre = Genre(genreId))
    }
}
