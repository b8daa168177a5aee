package me.obtalor.radio.full.players;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.Optional;

/**
 * Takes the ICY metadata blocks out of a shoutcast stream, so only audio is read from it. A block
 * follows every metaInt audio bytes: one length byte (times 16) and the text, such as
 * "StreamTitle='Artist - Title';". Each StreamTitle becomes the song title in AppState.
 */
public final class ShoutcastInputStream extends FilterInputStream {
	private static final String TITLE_START = "StreamTitle='";
	private final int metaInt;
	private final Charset charset;
	/**
	 * Audio bytes left before the next metadata block.
	 */
	private int remaining;

	/**
	 * A null charset reads the metadata as UTF-8.
	 */
	public ShoutcastInputStream(InputStream in, int metaInt, Charset charset) {
		super(in);
		this.metaInt = metaInt;
		this.charset = charset != null ? charset : StandardCharsets.UTF_8;
		// Counting starts at metaInt, as the first block follows the first metaInt audio bytes.
		this.remaining = metaInt;
	}

	@Override
	public int read() throws IOException {
		// At a block boundary the block is read first, so one read never mixes audio and metadata.
		if (remaining == 0 && !readMetadata()) {
			return -1;
		}
		int b = in.read();
		if (b != -1) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining == 0 && !readMetadata()) {
			return -1;
		}
		// Reads stop at the block boundary, e.g. with 100 bytes left a read of 4096 returns at
		// most 100.
		int n = in.read(b, off, Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	/**
	 * Reads one metadata block and publishes its title. Returns false at the end of the stream.
	 */
	private boolean readMetadata() throws IOException {
		int size = in.read();
		if (size == -1) {
			return false;
		}
		// The length byte counts 16-byte units, e.g. 2 means 32 bytes; 0 means no metadata, and
		// the most is 255 × 16 = 4080.
		size *= 16;
		byte[] data = new byte[size];
		int read = 0;
		// in.read may return fewer bytes, so this loops until the block is complete; a stream
		// ending inside a block throws EOFException.
		while (read < size) {
			int n = in.read(data, read, size - read);
			if (n == -1) {
				throw new EOFException();
			}
			read += n;
		}
		remaining = metaInt;
		if (size > 0) {
			String metadata = new String(data, charset);
			int start = metadata.indexOf(TITLE_START);
			if (start != -1) {
				start += TITLE_START.length();
				// Without a closing "';" the title runs to the last quote; with no quote after the
				// opening one it is empty.
				int end = metadata.indexOf("';", start);
				if (end == -1) {
					end = Math.max(start, metadata.lastIndexOf('\''));
				}
				String title = metadata.substring(start, end).trim();
				// An empty title is published as empty, which clears the old title.
				Optional<String> value = title.isEmpty() ? Optional.Companion.<String>empty() : new Optional<>(title);
				// Most servers repeat the same title in every block.
				if (!value.equals(AppState.INSTANCE.getTitle())) {
					AppState.INSTANCE.setTitle(value);
				}
			}
		}
		return true;
	}
}
