/*
 * Shows one station's detail screen. Three cursor loaders, each keyed by the station id, feed a
 * song list, a recording list and an info header, and all of it is joined into one RecyclerView
 * with section headers and a show-more row. The id comes from saved state, or else from the
 * arguments set by create, and it must be set before onCreate starts the loaders. The loader
 * callbacks use adapters built in onViewCreated. While resumed, the fragment follows the app-wide
 * player view stream, hiding or collapsing the sliding player panel and telling the footer
 * fragment when the panel collapses or opens.
 */
package me.obtalor.radio.full.fragments

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import kotterknife.bindView

import me.obtalor.minimalradio.genre.italo_disco.R as GenreR
import me.obtalor.persistence.query.QueryConfig
import me.obtalor.persistence.query.SongQuery
import me.obtalor.radio.full.AdWrapper
import me.obtalor.radio.full.R
import me.obtalor.radio.full.SongListActivity
import me.obtalor.radio.full.adapter.InfoAdapter
import me.obtalor.radio.full.adapter.RecordingAdapter
import me.obtalor.radio.full.adapter.ShowMoreAdapter
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.dto.InfoDTO
import me.obtalor.radio.full.extract.FullStationExtract
import me.obtalor.radio.full.fragments.player.PlayerFooterFragment
import me.obtalor.radio.full.fragments.player.SongAdapter
import me.obtalor.radio.full.state.AppState
import me.obtalor.radio.full.util.AppQuery
import me.obtalor.radio.full.util.ResourceHelper
import me.obtalor.radio.full.util.SectionHandler
import me.obtalor.radio.full.util.sendScreen
import me.obtalor.ui.recyler.StaticColumnCalculator
import su.j2e.rvjoiner.JoinableAdapter
import su.j2e.rvjoiner.JoinableLayout
import su.j2e.rvjoiner.RvJoiner
import timber.log.Timber

/**
 * A fragment representing a single Station detail screen.
 */
class StationDetailFragment : RadioFragment(), LoaderManager.LoaderCallbacks<Cursor>, SlidingUpPanelLayout.PanelSlideListener {

    lateinit var songHandler: SongHandler
    lateinit var recordingHandler: RecordingHandler

    lateinit var playerHandler: PlayerHandler

    lateinit var infoAdapter: InfoAdapter
    lateinit var songsAdapter: SongAdapter
    lateinit var recordingAdapter: RecordingAdapter

    /**
     * Holds -1 until onCreate reads the real id, and only this class can change it.
     */
    var stationId: Long = -1
        private set

    /**
     * The subscription is made in onResume and disposed in onPause, so player updates reach the
     * panel only while the screen is resumed.
     */
    private var sub: Disposable? = null
    private lateinit var footerFragment: PlayerFooterFragment

    val rv: RecyclerView by bindView(R.id.rv)
    val fab: FloatingActionButton by bindView(R.id.fab)
    val slider: SlidingUpPanelLayout by bindView(R.id.sliding_layout)
    val image: ImageView by bindView(R.id.titleImage)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority so the id survives recreation. Otherwise the arguments must
        // be set, as create does, or the !! throws.
        if (savedInstanceState != null) {
            stationId = savedInstanceState.getLong(KEY_ID)
        } else {
            stationId = this.arguments!!.getLong(KEY_ID)
        }

        // All three loaders use this fragment as their callback, and their queries read stationId,
        // so it must already be set above.
        loaderManager.initLoader(LOADER_SONGS, null, this)
        loaderManager.initLoader(LOADER_RECORDINGS, null, this)
        loaderManager.initLoader(LOADER_FULL, null, this)

        // The handlers are created before the view exists because onViewCreated hands them to the
        // list adapters.
        songHandler = SongHandler(contextsafe, inflater)
        recordingHandler = RecordingHandler(contextsafe)

        tracker.sendScreen("stationDetail")
    }



    /**
     * Picks the query config by loader id and wraps it in a CursorLoader on the host activity. Any
     * id other than the three constants throws.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val config: QueryConfig
        if(id == LOADER_SONGS) {
            config = QueryConfig(StationContentProvider.SONGS, SongQuery(5, stationId, false, null))
        } else if(id == LOADER_RECORDINGS) {
            config = AppQuery.INSTANCE.recording(stationId)
        } else if (id == LOADER_FULL) {
            config = AppQuery.INSTANCE.fullStation(stationId)
        } else {
            throw RuntimeException("not supported id")
        }
        return CursorLoader(activity!!, config.uri, config.projection, config.selection, config.selectionArgs, config.sortOrder)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(GenreR.layout.fragment_stationdetail, container, false)
    }

    /**
     * Routes each cursor by loader id. The two lists swap in the new cursor, while the
     * full-station cursor is read only from its first row and ignored when it is empty.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        when {
            (loader.id == LOADER_SONGS) -> songsAdapter.swapCursor(data)
            (loader.id == LOADER_RECORDINGS) -> recordingAdapter.swapCursor(data)
            (loader.id == LOADER_FULL) -> if (data.moveToFirst()) {
                onStationLoaded(FullStationExtract.extract(data))
            }
        }
    }

    /**
     * Only the two list adapters are given cursors in onLoadFinished, so only they are cleared
     * when a loader resets.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        when {
            (loader.id == LOADER_SONGS) -> songsAdapter.swapCursor(null)
            (loader.id == LOADER_RECORDINGS) -> recordingAdapter.swapCursor(null)
        }
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {
    }

    /**
     * Every state except COLLAPSED, including EXPANDED, ANCHORED, DRAGGING and HIDDEN, calls
     * onShow on the footer.
     */
    override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
        if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
            footerFragment.onCollaps()
        } else {
            footerFragment.onShow()
        }
    }


    override fun onPause() {
        super.onPause()
        sub?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // A new subscription is made on each resume, replacing the one disposed in onPause.
        sub = AppState.INSTANCE.playerViewChange.subscribe { state -> onStationChange(state)}
        AdWrapper.INSTANCE.showPlayerInt(contextsafe)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(KEY_ID, stationId)

        super.onSaveInstanceState(outState)
    }

    /**
     * An inactive player hides the panel. An active player only changes a hidden panel, bringing
     * it back collapsed, and leaves an expanded or collapsed panel as it is.
     */
    fun onStationChange(state: AppState.PlayerView){
        playerHandler.playerUpdate(state)
        if(! state.state.isActive()){
            Timber.d("hide panel" )
            slider.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        } else if(slider.panelState == SlidingUpPanelLayout.PanelState.HIDDEN){
            Timber.d("show panel" )
            slider.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    /**
     * Fills the header rows, the title text and the title image from the station extracted in
     * onLoadFinished.
     */
    fun onStationLoaded(station: FullStationExtract) {
        this.infoAdapter.swap(InfoDTO.Companion!!.create(contextsafe, station))
        (view.findViewById(R.id.title) as TextView).text = station.name

        ResourceHelper.loadIcon(contextsafe, station, image)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The player handler is built here rather than in onCreate because it needs the fab, which
        // is bound from the view.
        playerHandler = PlayerHandler(contextsafe, stationId, arrayOf(fab), false, null, null, null)

        songsAdapter = SongAdapter(contextsafe, StaticColumnCalculator(1), songHandler)
        songsAdapter.listener = { songHandler.click(it)}

        recordingAdapter = RecordingAdapter(contextsafe, StaticColumnCalculator(1), recordingHandler)
        recordingAdapter.listener = { recordingHandler.click(it) }

        infoAdapter = InfoAdapter(inflater, mutableListOf())

        // The adds set the on-screen order: info rows, songs header, songs, show-more row,
        // recordings header, recordings.
        val adapters =  RvJoiner()
        adapters.add(JoinableAdapter(infoAdapter, 0))

        val songSection = SectionHandler(getString(GenreR.string.section_songs), null)
        adapters.add(JoinableLayout(GenreR.layout.list_section, songSection))
        adapters.add(JoinableAdapter(songsAdapter, 0, 1, 2))
        // Tapping the show-more row opens the song list activity for this station.
        adapters.add(ShowMoreAdapter(inflater){
            SongListActivity.Companion!!.start(contextsafe, stationId)
        }.toJoinable())

        val recordingSection = SectionHandler(getString(GenreR.string.section_recordings), null)
        adapters.add(JoinableLayout(GenreR.layout.list_section, recordingSection))
        adapters.add(JoinableAdapter(recordingAdapter, 0, 1, 2))

        rv.layoutManager = LinearLayoutManager(contextsafe)
        rv.adapter = adapters.adapter


        slider.addPanelSlideListener(this)

        // The layout must contain a PlayerFooterFragment at footerPlayer, or the cast throws. The
        // panel listener registered above calls into it on state changes.
        footerFragment = childFragmentManager.findFragmentById(R.id.footerPlayer) as PlayerFooterFragment


    }

    companion object {

        val KEY_ID = "id"
        val LOADER_SONGS = 1
        val LOADER_RECORDINGS = 2
        val LOADER_FULL = 3

        /**
         * Puts the id into the arguments, where onCreate reads it on first creation.
         */
        fun create(stationId: Long): StationDetailFragment {
            val arguments = Bundle().apply {
                putLong(KEY_ID, stationId)
            }
            val fragment = StationDetailFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Back collapses an expanded panel and consumes the press. In any other panel state it calls
     * goBack.
     */
    fun onBackPressed(goBack: () -> Unit){
        when (slider.panelState) {
            SlidingUpPanelLayout.PanelState.EXPANDED -> {
                slider.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED

            }
            else -> goBack()
        }
    }

}
