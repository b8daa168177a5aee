package me.obtalor.radio.full.players;

/**
 * What the player knows about the stream it plays.
 */
public final class StreamInfo {
	private final StreamType type;

	/**
	 * The type is fixed at construction; null is stored as given.
	 */
	public StreamInfo(StreamType type) {
		this.type = type;
	}

	public final StreamType getType() {
		return this.type;
	}
}
