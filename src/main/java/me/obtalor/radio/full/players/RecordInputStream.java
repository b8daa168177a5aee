/*
 * Wraps a stream and hands each byte or chunk that is actually read to the callback before
 * returning it to the caller.
 */
package me.obtalor.radio.full.players;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes every chunk read from the stream on to the recording callback.
 */
public final class RecordInputStream extends FilterInputStream {
	private final RecordingCallback callback;

	public RecordInputStream(InputStream in, RecordingCallback callback) {
		super(in);
		this.callback = callback;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			callback.onRead(new byte[]{(byte) b}, 0, 1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		// Only the n bytes really read are passed, at the caller's offset; end of stream (-1) or a
		// zero-length read passes nothing.
		if (n > 0) {
			callback.onRead(b, off, n);
		}
		return n;
	}
}
