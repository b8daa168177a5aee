/*
 * Plays radio streams on command and stores song and station data through the content provider.
 * Other code sends commands through the companion helpers, which put an action extra on an intent
 * for this service. onStartCommand passes each intent to handleIntent, which calls play, resume,
 * pause or stopTrack, or pushes the recording flag into recordEvent. onCreate builds the player
 * and subscribes to two AppState streams that write to the provider; onStop disposes those
 * subscriptions. play looks up the station, publishes it in AppState, starts the stream and
 * records the play in history.
 */
package me.obtalor.radio.full

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import nl.littlerobots.cupboard.tools.provider.UriHelper
import nl.qbusict.cupboard.CupboardFactory.cupboard
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.entitiy.HistoryBean
import me.obtalor.radio.full.entitiy.SongBean
import me.obtalor.radio.full.extract.FullStationExtract
import me.obtalor.radio.full.players.ExoStreamPlayer
import me.obtalor.radio.full.players.PlayerState
import me.obtalor.radio.full.state.AppState
import me.obtalor.radio.full.util.Optional
import me.obtalor.radio.full.util.sendEvent

class MusicService : Service() {


    // Pauses playback when the audio output becomes noisy (e.g. headphones unplugged)
    private val noisy = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AppState.INSTANCE.state == PlayerState.PLAYING) {
                MusicService.pauseTrack(context)
            }
        }
    }
    /**
     * Builds provider uris for cupboard entity classes; both subscriptions in onCreate use it to
     * read and write SongBean rows.
     */
    private val helper = UriHelper.with(StationContentProvider.AUTHORITY)

    /**
     * One subject starts at false and goes to every player created here, so a player built later
     * in play subscribes to the same recording flag.
     */
    private lateinit var recordEvent: BehaviorSubject<Boolean>
    private lateinit var mediaNotificationManager: MediaNotificationManager
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Guards the setup in onCreate; once it is true, no setup step there runs again.
     */
    private var isInit = false
    /**
     * Null after stopTrack until play creates a new one; pause and resume expect a player to
     * exist.
     */
    private var player: ExoStreamPlayer? = null
    /**
     * Holds the AppState subscriptions; onStop disposes each one and swaps in an empty list.
     */
    private var disposables: ArrayList<Disposable> =ArrayList<Disposable>()

    private val mBinder: LocalBinder = LocalBinder()

    /**
     * Has no members; onBind hands out this same instance every time.
     */
    inner class LocalBinder : Binder()

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }


    override fun onCreate() {
        Timber.d("onCreate " + isInit)
        if (!isInit) {
            disposables = ArrayList<Disposable>()

            var filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // onStop unregisters this receiver, so onStop must follow a registration.
            registerReceiver(noisy, filter);

            recordEvent = BehaviorSubject.createDefault(false);

            mediaNotificationManager = MediaNotificationManager(this)

            localBroadcastManager = LocalBroadcastManager.getInstance(this)

            player = ExoStreamPlayer(this, recordEvent)
            isInit = true

            // Each favourite change loads the song row by id, sets isFav to 1 for true or 0 for
            // false, writes the row back and notifies SONGS observers; subscribeOn moves this
            // provider work onto an io thread.
            disposables.add(AppState.INSTANCE.songFavChange.doOnNext {
                var songUri = helper.getUri(SongBean::class.java)
                var bean = cupboard().withContext(this).get(songUri, SongBean(it.songId))
                bean.isFav = if (it.isFav) 1 else 0
                cupboard().withContext(this).put(songUri, bean)
                this.getContentResolver().notifyChange(StationContentProvider.SONGS, null)
            }.subscribeOn(Schedulers.io()).subscribe())

            // Each new title is stored as a SongBean, and the id taken from the second path
            // segment of the returned uri becomes the current song. A null title clears it.
            // The title the subject replays was stored by the service that played it: skipped.
            disposables.add(AppState.INSTANCE.songTitleViewChange.skip(1).doOnNext {
                if (it.value != null) {
                    // For example, a returned uri whose path segments are the table and 42 sets
                    // songId to 42.
                    var songUri = cupboard().withContext(this).put(helper.getUri(SongBean::class.java), SongBean(it.value.stationId, it.value.title))
                    AppState.INSTANCE.songId = Optional(songUri.getPathSegments().get(1).toLong());
                } else {
                    AppState.INSTANCE.songId = Optional.Companion!!.empty();
                }


            }.subscribe())
            isInit = true;
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        // After a restart by Android the intent can be null, and handleIntent then does nothing.
        return Service.START_STICKY_COMPATIBILITY
    }

    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            // An action that matches no constant, or a missing one, falls through every branch and
            // does nothing.
            val action = intent.getStringExtra(KEY_ACTION)
            if (ACTION_START == action) {
                // A missing trackid reaches play as -1.
                val id = intent.getLongExtra(KEY_TRACKID, -1)
                Timber.d("play " + id)
                play(id)
            } else if (ACTION_RESUME == action) {
                Timber.d("resume")
                resume()
            } else if (ACTION_PAUSE == action) {
                Timber.d("pause")
                pause()
            } else if (ACTION_STOP == action) {
                Timber.d("stop")
                stopTrack()
            } else if (ACTION_RECORD_START == action) {
                Timber.d("record start")
                onRecordAction(true)
            } else if (ACTION_RECORD_STOP == action) {
                Timber.d("record stop")
                onRecordAction(false)
            }
        }
    }

    private fun onRecordAction(record: Boolean) {
        // The player holds this subject, so the new value reaches it without a direct call.
        recordEvent.onNext(record)
    }

    /**
     * Not a Service callback: only onDestroy calls it here. A second unregisterReceiver call
     * throws IllegalArgumentException, which onDestroy catches.
     */
    fun onStop() {
        for (d in disposables) {
            d.dispose()
        }
        disposables = ArrayList<Disposable>()
        unregisterReceiver(noisy);
    }

    /**
     * Android ends the service without onStop too (a background service it stops): what the
     * STOPPED path has not released yet goes here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            onStop()
            unregisterReceiver(mediaNotificationManager)
        } catch (e: IllegalArgumentException) {
            // the STOPPED path unregistered both receivers already
        }
    }

    fun pause() {
        player!!.pause()
    }

    /**
     * Play order: make sure a player exists, read the station row, publish it, start its stream,
     * then log a HistoryBean.
     */
    fun play(id: Long) {

        if (player == null) {
            player = ExoStreamPlayer(this, recordEvent)
        }

        val helper = UriHelper.with(StationContentProvider.AUTHORITY)

        // The id is the only selection argument, with no selection string; the provider behind
        // FULL_STATION decides how it picks the row.
        val cur = getContentResolver().query(StationContentProvider.FULL_STATION, null, null, arrayOf(id.toString()), null);
        cur!!.moveToFirst()
        val station = FullStationExtract.extract(cur)
        cur.close()

        FullApp.getTracker(this).sendEvent("player", "start", id, station.name)

        // AppState gets the station before playUrl starts the stream.
        AppState.INSTANCE.station = Optional(station)
        player!!.playUrl(station.streamLink)
        // Each play adds a history row; STATIONS observers are notified afterwards.
        cupboard().withContext(this).put(helper.getUri(HistoryBean::class.java), HistoryBean(id))
        getContentResolver().notifyChange(StationContentProvider.STATIONS, null)

    }

    fun resume() {
        player!!.start()
    }

    fun stopTrack() {
        if (player != null) {
            player!!.stop()
        }
        // Dropping the reference makes the next play build a fresh player with the same
        // recordEvent.
        player = null
    }

    fun getDisposables(): ArrayList<Disposable> {
        return disposables
    }

    fun getContext(): Context {
        return this
    }

    /**
     * Every helper reaches onStartCommand through startService, which creates the service first if
     * it is not running.
     */
    companion object {

        val KEY_ACTION = "action"
        val KEY_TRACKID = "trackid"


        val ACTION_START = "start"
        val ACTION_RESUME = "resume"
        val ACTION_PAUSE = "pause"
        val ACTION_STOP = "stop"

        val ACTION_RECORD_START = "record_start"
        val ACTION_RECORD_STOP = "record_stop"


        fun startTrack(context: Context, trackId: Long) {
            val intent = getIntent(context, ACTION_START)
            intent.putExtra(KEY_TRACKID, trackId)
            context.startService(intent)
        }

        fun pauseTrack(context: Context) {
            context.startService(getIntent(context, ACTION_PAUSE))
        }

        fun resumeTrack(context: Context) {
            context.startService(getIntent(context, ACTION_RESUME))
        }

        fun stop(context: Context) {
            context.startService(getIntent(context, ACTION_STOP))
        }

        fun startRecord(context: Context) {
            context.startService(getIntent(context, ACTION_RECORD_START))
            // Only starting a recording sends a tracker event; stopRecord sends none.
            FullApp.getTracker(context).sendEvent("player", "startRecord")
        }

        fun stopRecord(context: Context) {
            context.startService(getIntent(context, ACTION_RECORD_STOP))
        }


        private fun getIntent(context: Context, action: String): Intent {
            val service = Intent(context, MusicService::class.java)
            service.putExtra(KEY_ACTION, action)
            return service
        }
    }
}
