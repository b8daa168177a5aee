package me.obtalor.radio.full.players

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import io.reactivex.subjects.BehaviorSubject
import me.obtalor.radio.full.state.AppState
import me.obtalor.radio.full.util.Optional

/**
 * Plays one stream at a time with ExoPlayer: an HLS source for .m3u8 playlists, otherwise a
 * progressive source over IcyDataSource, which takes the song titles out of the stream and hands
 * its bytes to the recorder while recordEvent is true. The player's states go to AppState.
 */
class ExoStreamPlayer(private val context: Context, private val recordEvent: BehaviorSubject<Boolean>) :
    BasePlayer(context), Player.Listener {

    /**
     * Null whenever no stream is loaded; isReleased and publishState rely on this.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Set by stop(). The factory's record subscription ends at the first record event after it, so
     * a stopped player does not record the next player's station.
     */
    private var stopped = false
    /**
     * Made once and sent by both the HLS and the progressive sources.
     */
    private val userAgent = Util.getUserAgent(context, context.packageName)
    /**
     * One factory serves every playUrl call; takeWhile checks stopped on each record event.
     */
    private val icyFactory = CustomDefaultHttpDataSourceFactory(
        userAgent, DefaultBandwidthMeter.getSingletonInstance(context), true,
        recordEvent.takeWhile { !stopped }, context
    )

    fun playUrl(url: String) {
        // The earlier player goes first, so only one stream plays and only the new player reports
        // states.
        releasePlayer()
        // Judged from the URL alone, e.g. a path ending in .m3u8 gives HLS; anything else is read
        // as progressive HTTP.
        val type = if (Util.inferContentType(Uri.parse(url)) == C.TYPE_HLS) StreamType.HLS else StreamType.HTTP
        // The old stream's title is cleared; ShoutcastInputStream publishes the next one.
        AppState.INSTANCE.setTitle(Optional<String>(null))
        AppState.INSTANCE.setInfo(Optional(StreamInfo(type)))

        val item = MediaItem.fromUri(url)
        val source: MediaSource = if (type == StreamType.HLS) {
            // HLS uses a plain HTTP source, so it gets no ICY titles and no recording.
            HlsMediaSource.Factory(DefaultHttpDataSource.Factory().setUserAgent(userAgent)).createMediaSource(item)
        } else {
            ProgressiveMediaSource.Factory(icyFactory).createMediaSource(item)
        }
        val exoPlayer = SimpleExoPlayer.Builder(context).build()
        // The listener is added before prepare so no state change is missed.
        exoPlayer.addListener(this)
        exoPlayer.setMediaSource(source)
        exoPlayer.prepare()
        player = exoPlayer
        // BUFFERING is shown at once, before ExoPlayer's first callback.
        updatePlaybackState(PlayerState.BUFFERING)
        start()
    }

    fun start() {
        // Without audio focus playWhenReady stays false and the stream stays prepared but silent.
        if (tryToGetAudioFocus()) {
            startRightNow()
        }
    }

    override fun startRightNow() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun isReleased(): Boolean = player == null

    /**
     * Ends a running recording, releases the player and the audio focus, and clears title and
     * stream info.
     */
    fun stop() {
        // The false event goes out before stopped is set, so the record subscription still passes
        // it on and the recording ends; in the other order takeWhile would complete first and
        // swallow it.
        recordEvent.onNext(false)
        stopped = true
        releasePlayer()
        releaseAudioFocus()
        updatePlaybackState(PlayerState.STOPPED)
        AppState.INSTANCE.setTitle(Optional<String>(null))
        AppState.INSTANCE.setInfo(Optional<StreamInfo>(null))
    }

    private fun releasePlayer() {
        // Does nothing when no player is loaded, so stop() may be called twice.
        val exoPlayer = player ?: return
        // Cleared before release so publishState finds no player while it is released.
        player = null
        // Removed first so the released player's last states are not published.
        exoPlayer.removeListener(this)
        exoPlayer.release()
    }

    override fun onPlaybackStateChanged(state: Int) {
        publishState()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        publishState()
    }

    /**
     * Only the state is reported; the player is not released here.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        updatePlaybackState(PlayerState.ERROR)
    }

    private fun publishState() {
        // Callbacks after releasePlayer find no player and publish nothing.
        val exoPlayer = player ?: return
        when (exoPlayer.playbackState) {
            // Buffering while not set to play counts as PAUSED, e.g. pause() during a stall.
            Player.STATE_BUFFERING -> updatePlaybackState(if (exoPlayer.playWhenReady) PlayerState.BUFFERING else PlayerState.PAUSED)
            Player.STATE_READY -> updatePlaybackState(if (exoPlayer.playWhenReady) PlayerState.PLAYING else PlayerState.PAUSED)
            // STATE_IDLE publishes nothing, so the state set last stays.
            Player.STATE_ENDED -> updatePlaybackState(PlayerState.STOPPED)
        }
    }
}
