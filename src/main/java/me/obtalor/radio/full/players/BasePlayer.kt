/*
 * Base for players that share audio focus handling. Subclasses call tryToGetAudioFocus before
 * playing and releaseAudioFocus when done, and in between the AudioManager reports focus changes
 * to onAudioFocusChange. A loss pauses the player and publishes PAUSED to AppState, and a later
 * gain resumes through startRightNow only after a duckable loss. mPlayOnFocusGain carries that
 * decision from one callback to the next, and subclasses can read or set it.
 */
package me.obtalor.radio.full.players

import android.content.Context
import android.media.AudioManager
import timber.log.Timber
import me.obtalor.radio.full.state.AppState

abstract class BasePlayer protected constructor(private val context: Context) : AudioManager.OnAudioFocusChangeListener {
    private val mAudioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    protected var mPlayOnFocusGain = false

    // Reacting to audio focus changes.
    override fun onAudioFocusChange(focusChange: Int) {
        Timber.d("onAudioFocusChange $focusChange")
        val gotFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN
        var lowerFocus = false
        // On any of the three losses, a player that isn't released is paused, and then the flag
        // records whether the next gain should resume.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // only a duckable loss resumes playback once focus comes back
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                lowerFocus = true
            }
            if (!isReleased()) {
                pause()
                updatePlaybackState(PlayerState.PAUSED)
            }
            mPlayOnFocusGain = lowerFocus
        }
        if (gotFocus) {
            // The resume flag is cleared before starting, so a second gain with no loss in between
            // does not start playback again.
            if (mPlayOnFocusGain) {
                mPlayOnFocusGain = false
                startRightNow()
                updatePlaybackState(PlayerState.PLAYING)
            }
        } else {
            // Every value other than AUDIOFOCUS_GAIN reaches this branch, including the losses
            // handled above. It pauses whenever AppState still reports PLAYING.
            if (AppState.INSTANCE.state == PlayerState.PLAYING) {
                pause()
                updatePlaybackState(PlayerState.PAUSED)
            }
        }
    }

    abstract fun startRightNow(): Unit
    abstract fun pause(): Unit
    internal abstract fun isReleased(): Boolean

    /**
     * Tries to acquire audio focus.
     *
     * @return Whether the acquisition was successful. MUST be called before
     * playback.
     */
    protected fun tryToGetAudioFocus(): Boolean {
        Timber.d("tryToGetAudioFocus")
        // Asks for lasting focus on the music stream with this player as the listener; only
        // AUDIOFOCUS_REQUEST_GRANTED counts as success.
        val result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Abandons the audio focus held by this player.
     */
    protected fun releaseAudioFocus() {
        Timber.d("releaseAudioFocus")
        mAudioManager.abandonAudioFocus(this)
    }

    protected fun updatePlaybackState(state: PlayerState) {
        Timber.d("updatePlaybackState $state")
        // The playback state is kept in the shared AppState rather than in the player, which is
        // where SongAdapter reads it.
        AppState.INSTANCE.state = state
    }
}
