/*
 * Shows a station overview screen of four stacked sections (recent, favorite, an optional local
 * section and all), plus a floating search bar that offers instant suggestions. Each section and
 * the suggestion list is fed by its own CursorLoader over StationContentProvider, and the loader
 * id decides both the query built in onCreateLoader and where onLoadFinished sends the cursor.
 * Loaders start in onCreate, while the adapters they feed are built in onViewCreated and joined
 * into one RecyclerView. Typing restarts only the suggestion loader, while submitting or clearing
 * the search restarts the section loaders with the new query. The nullable local field is shared
 * state that decides whether the local loader, adapter and section exist at all.
 */
package me.obtalor.radio.full.fragments

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion

import me.obtalor.persistence.query.FilterConfig
import me.obtalor.persistence.query.QueryConfig
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.SettingActivity
import me.obtalor.radio.full.ShopActivity
import me.obtalor.radio.full.StationDetailActivity
import me.obtalor.radio.full.StationFilterActivity
import me.obtalor.radio.full.adapter.ShowMoreAdapter
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.extract.BaseExtract
import me.obtalor.radio.full.extract.CockpitExtract
import me.obtalor.radio.full.extract.LocationCodeExtract
import me.obtalor.radio.full.extract.StationExtract
import me.obtalor.radio.full.util.ResourceHelper
import me.obtalor.radio.full.util.SectionHandler
import kotterknife.bindView
import su.j2e.rvjoiner.JoinableAdapter
import su.j2e.rvjoiner.JoinableLayout
import su.j2e.rvjoiner.RvJoiner

/**
 * Serves as the callback for all five loaders and as the search bar's submit listener.
 */
class CockpitFragment: RadioFragment(), LoaderManager.LoaderCallbacks<Cursor>, FloatingSearchView.OnSearchListener {

    val rv: RecyclerView by bindView(R.id.rv)
    val search: FloatingSearchView by bindView(R.id.search)
    /**
     * One handler instance is shared by all four adapters built in onViewCreated.
     */
    lateinit var handler: StationHandler

    /**
     * These are assigned in onViewCreated. localAdapter is assigned only when local is non-null,
     * so reading it otherwise throws UninitializedPropertyAccessException; every use is reached
     * only through LOADER_LOCAL, which is started only under the same condition.
     */
    lateinit var recentAdapter: StationCursorAdapter
    lateinit var favAdapter: StationCursorAdapter
    lateinit var localAdapter: StationCursorAdapter
    lateinit var allAdapter: StationCursorAdapter

    /**
     * A null value means no local section is shown and no local loader is started.
     */
    private var local: LocationCodeExtract? = null

    /**
     * This is the shared row-click listener for every section; it opens the detail screen for the
     * station's id.
     */
    fun onClick(extract: StationExtract) {
        StationDetailActivity.Companion!!.start(contextsafe, extract.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the loaders start, because the local loader's existence and its
        // query (local!!.id in onCreateLoader) depend on it.
        local = ResourceHelper.fetchLocalId(contextsafe)
        // Null args leave the query null, so the first loads are unfiltered.
        loaderManager.initLoader(LOADER_INSTANT, null, this)
        loaderManager.initLoader(LOADER_RECENT, null, this)
        loaderManager.initLoader(LOADER_OTHER, null, this)
        loaderManager.initLoader(LOADER_FAVORITE, null, this)
        if(local != null) loaderManager.initLoader(LOADER_LOCAL, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log_e("onCreateView")
        return inflater.inflate(R.layout.fragment_cockpit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        log_e("onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        handler = StationHandler(contextsafe)
        recentAdapter = StationCursorAdapter(contextsafe, handler)
        recentAdapter.listener = this::onClick
        favAdapter = StationCursorAdapter(contextsafe, handler)
        favAdapter.listener = this::onClick
        if(local != null) {
            localAdapter = StationCursorAdapter(contextsafe, handler)
            localAdapter.listener = this::onClick
        }
        allAdapter = StationCursorAdapter(contextsafe, handler)
        allAdapter.listener = this::onClick

        rv.layoutManager = LinearLayoutManager(contextsafe)

        // The order of the add calls is the on-screen order: a header, then the rows, then a "show
        // more" entry for each section. The block's last expression, adapter, becomes the
        // RecyclerView's adapter.
        rv.adapter = RvJoiner().run {
            add(JoinableLayout(R.layout.list_section, SectionHandler(getString(R.string.stationlist_recent), null)))
            add(JoinableAdapter(recentAdapter, *recentAdapter.allTypes))
            add(ShowMoreAdapter(inflater) { StationFilterActivity.Companion!!.startHistory(contextsafe) }.toJoinable())
            add(JoinableLayout(R.layout.list_section, SectionHandler(getString(R.string.stationlist_favorite), null)))
            add(JoinableAdapter(favAdapter, *favAdapter.allTypes))
            add(ShowMoreAdapter(inflater) { StationFilterActivity.Companion!!.startFavorite(contextsafe) }.toJoinable())
            // The lambda's `it` is unused, and the block reads local directly.
            local?.let {
                add(JoinableLayout(R.layout.list_section, SectionHandler(getString(R.string.section_local_stations), null)))
                add(JoinableAdapter(localAdapter, *localAdapter.allTypes))
                // The click lambda reads local at click time to open the geo-filtered full list
                // with a readable location label.
                add(ShowMoreAdapter(inflater) { StationFilterActivity.Companion!!.geo(contextsafe, local!!.id,
                        ResourceHelper.locationText(contextsafe, local!!.code, local!!.name)) }.toJoinable())
            }
            add(JoinableLayout(R.layout.list_section, SectionHandler(getString(R.string.stationlist_all), null)))
            add(JoinableAdapter(allAdapter, *allAdapter.allTypes))
            add(ShowMoreAdapter(inflater) { StationFilterActivity.Companion!!.startAll(contextsafe) }.toJoinable())
            adapter
        }

        search.setOnMenuItemClickListener(object : FloatingSearchView.OnMenuItemClickListener {
            override fun onActionMenuItemSelected(menuItem: MenuItem?) {
                when (menuItem?.itemId) {
                    R.id.setting -> SettingActivity.Companion!!.start(contextsafe)
                    R.id.shop    -> ShopActivity.start(contextsafe)
                }
            }

        })
        // Clearing the search restarts the section loaders with a null query, which restores the
        // unfiltered lists.
        search.setOnClearSearchActionListener { reloadOther(null) }
        search.setOnSearchListener(this)
        // Every text change restarts the suggestion loader, so suggestions follow each keystroke.
        search.setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
            override fun onSearchTextChanged(oldQuery: String?, newQuery: String?) {
                reloadInstant(newQuery)
            }
        })
        search.setOnBindSuggestionCallback(object : SearchSuggestionsAdapter.OnBindSuggestionCallback { override fun onBindSuggestion(suggestionView: View, leftIcon: ImageView, textView: TextView,
                                                                                                   item: SearchSuggestion, itemPosition: Int) {
            // The cast holds because onLoadFinished fills the suggestions only with CockpitExtract
            // items. A remote icon is preferred over the bundled resource.
            val extract = item as CockpitExtract
            if(extract.icon != null)
                ResourceHelper.loadListIcon(extract.icon, leftIcon)
            else
                leftIcon.setImageResource(extract.getIconResource(contextsafe))
            textView.text = extract.getString(contextsafe)
            // Runs the extract's own action and collapses the search bar. This is why
            // onSuggestionClicked is left empty.
            suggestionView.setOnClickListener { extract.onClick(contextsafe); search.clearSearchFocus() }
        } })
    }

    /**
     * restartLoader drops the previous instant loader, so only results for the latest text are
     * delivered.
     */
    fun reloadInstant(query: String?) {
        val bundle = Bundle().also { it.putString(KEY_QUERY, query) }
        loaderManager.restartLoader(LOADER_INSTANT, bundle, this)
    }
    /**
     * All section loaders receive the same bundle, so they are filtered by the same query.
     */
    fun reloadOther(query: String?) {
        val bundle = Bundle().also { it.putString(KEY_QUERY, query) }
        loaderManager.restartLoader(LOADER_RECENT, bundle, this)
        loaderManager.restartLoader(LOADER_FAVORITE, bundle, this)
        loaderManager.restartLoader(LOADER_OTHER, bundle, this)
        // the local loader only exists when a local location is known
        if(local != null) loaderManager.restartLoader(LOADER_LOCAL, bundle, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // q is null when args is null, as with the initial loads from onCreate.
        val q = args?.getString(KEY_QUERY)
        // The section lists are each capped at 5 rows, and the "show more" entries open the full
        // lists. The suggestion query passes the raw text as a selection argument, using an empty
        // string in place of null. An unknown id throws.
        return ( if(id == LOADER_RECENT)
            QueryConfig(StationContentProvider.STATIONS, FilterConfig.history().limit(5).query(q))
        else if(id == LOADER_FAVORITE)
            QueryConfig(StationContentProvider.STATIONS, FilterConfig.fav().limit(5).query(q))
        else if(id == LOADER_INSTANT)
            QueryConfig(StationContentProvider.COCKPITQUERY, arrayOf(q ?: ""))
        else if(id == LOADER_LOCAL)
            QueryConfig(StationContentProvider.STATIONS, FilterConfig.geo(local!!.id).limit(5).query(q))
        else if(id == LOADER_OTHER)
            QueryConfig(StationContentProvider.STATIONS, FilterConfig.all().limit(5).query(q))
        else {
            throw RuntimeException("not supported id")
        }).let { CursorLoader(activity!!, it.uri, it.projection, it.selection, it.selectionArgs, it.sortOrder) }
    }

    /**
     * A reset means the old cursor is about to be closed, so each target drops its reference by
     * swapping in null or an empty suggestion list.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        loader.let{
            if(it.id == LOADER_RECENT) recentAdapter.swapCursor(null)
            else if(it.id == LOADER_FAVORITE) favAdapter.swapCursor(null)
            else if(it.id == LOADER_OTHER) allAdapter.swapCursor(null)
            else if(it.id == LOADER_LOCAL) localAdapter.swapCursor(null)
            else if(it.id == LOADER_INSTANT) search.swapSuggestions(ArrayList<SearchSuggestion>())
        }
    }
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        loader.let {
            if (it.id == LOADER_RECENT) {
                recentAdapter.swapCursor(cursor)
            } else if (it.id == LOADER_FAVORITE) {
                favAdapter.swapCursor(cursor)
            } else if (it.id == LOADER_OTHER) {
                allAdapter.swapCursor(cursor)
            } else if (it.id == LOADER_LOCAL) {
                localAdapter.swapCursor(cursor)
            } else if (it.id == LOADER_INSTANT) {
                // Each cursor row is converted to a CockpitExtract by extractSingle, and the list
                // is cast to the suggestion type that the search view expects.
                search.swapSuggestions(BaseExtract.Companion!!.extract(cursor, { CockpitExtract.extractSingle(it) }) as MutableList<SearchSuggestion>?)
            }
        }
    }

    /**
     * Submitting applies the query to the section lists, while the suggestion loader keeps
     * following typed text.
     */
    override fun onSearchAction(query: String?) {
        reloadOther(query)
    }
    override fun onSuggestionClicked(searchSuggestion: SearchSuggestion?) {}

    companion object {
        /**
         * Ids must be distinct because they are the only thing routing callbacks. The suggestion
         * loader uses -1.
         */
        val LOADER_INSTANT = -1
        val LOADER_RECENT  =  0
        val LOADER_FAVORITE=  1
        val LOADER_OTHER   =  2
        val LOADER_LOCAL   = 3
        /**
         * This bundle key is written by the reload methods and read back in onCreateLoader.
         */
        val KEY_QUERY      = "query"
        fun create() = CockpitFragment()
    }
}
