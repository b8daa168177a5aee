package me.obtalor.radio.full.players;

/**
 * What the player is doing. PLAYING, PAUSED and BUFFERING are active: they keep the service in the
 * foreground and the player panel shown.
 */
public enum PlayerState {
	IDLE,
	BUFFERING,
	PLAYING,
	PAUSED,
	STOPPED,
	ERROR;

	/**
	 * ERROR counts as inactive, like IDLE and STOPPED.
	 */
	public boolean isActive() {
		return this == PLAYING || this == PAUSED || this == BUFFERING;
	}
}
