package me.obtalor.radio.full.players;

/**
 * How a stream is delivered: an HLS playlist, which cannot be paused, or a plain HTTP stream.
 */
public enum StreamType {
	/**
	 * Compared by identity; ordinal order follows declaration, so new constants go last.
	 */
	HTTP,
	HLS
}
