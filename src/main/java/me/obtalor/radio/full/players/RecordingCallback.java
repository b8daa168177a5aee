package me.obtalor.radio.full.players;

import java.io.IOException;

/**
 * Receives the stream bytes as they are read, for recording.
 */
public interface RecordingCallback {
	/**
	 * Only length bytes from offset are new data; the array is the reader's buffer, passed on
	 * without a copy.
	 */
	void onRead(byte[] b, int offset, int length) throws IOException;
}
