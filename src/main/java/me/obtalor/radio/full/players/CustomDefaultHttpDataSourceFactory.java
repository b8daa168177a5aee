/*
 * Builds HTTP data sources for playback and copies the bytes that are read into a Recorder while
 * recording is on. The recordUpdate stream switches recording: a true value starts a Recorder for
 * the current station and publishes its id to AppState, and a false value stops it and clears that
 * id. When Shoutcast is enabled, IcyDataSource gets this factory as its RecordingCallback. onRead
 * then writes each non-empty chunk to the active recorder.
 */
package me.obtalor.radio.full.players;

import android.content.Context;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.PatchedHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import timber.log.Timber;

import java.io.IOException;

import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.Optional;

public final class CustomDefaultHttpDataSourceFactory implements DataSource.Factory, RecordingCallback {
	private final String userAgent;
	private final TransferListener listener;
	private final boolean enableShoutcast;
	private final Observable<Boolean> recordUpdate;
	private final Context context;
	/**
	 * Non-null exactly while recording is on; onRead and onRecordChanged both check it.
	 */
	private Recorder recorder;

	public CustomDefaultHttpDataSourceFactory(String userAgent, TransferListener listener, boolean enableShoutcast, Observable<Boolean> recordUpdate, Context context) {
		Intrinsics.checkParameterIsNotNull(userAgent, "userAgent");
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		Intrinsics.checkParameterIsNotNull(recordUpdate, "recordUpdate");
		Intrinsics.checkParameterIsNotNull(context, "context");
		this.userAgent = userAgent;
		this.listener = listener;
		this.enableShoutcast = enableShoutcast;
		this.recordUpdate = recordUpdate;
		this.context = context;
		// distinctUntilChanged drops repeated values, so a stream of true, true, false sends only
		// true and then false on.
		this.recordUpdate.distinctUntilChanged().subscribe(new io.reactivex.functions.Consumer<Boolean>() {
			public final void accept(Boolean record) throws IOException {
				CustomDefaultHttpDataSourceFactory.this.onRecordChanged(record);
			}
		});
	}

	private final void onRecordChanged(boolean record) throws IOException {
		// Starts only when no recorder exists and stops only when one does, so a repeated value
		// changes nothing.
		if (record && this.recorder == null || !record && this.recorder != null) {
			Timber.d("onRecordChanged " + record);
			if (record) {
				Context recorderContext = this.context;
				// The station id is read from app state at the moment recording starts.
				long stationId = AppState.INSTANCE.getStation().getVal().getId();
				this.recorder = new Recorder(recorderContext, stationId);
				AppState state = AppState.INSTANCE;
				Recorder current = this.recorder;
				if (current == null) {
					Intrinsics.throwNpe();
				}
				state.setRecordingId(new Optional<>(current.getCurrentId()));
			} else {
				Recorder current = this.recorder;
				if (current == null) {
					Intrinsics.throwNpe();
				}

				// The recorder is stopped before the reference is dropped and the recording id is
				// cleared.
				current.stop();
				this.recorder = null;
				AppState.INSTANCE.setRecordingId(Optional.Companion.empty());
			}
		}

	}

	public PatchedHttpDataSource createDataSource() {
		return this.enableShoutcast
				? new IcyDataSource(this.userAgent, null, this)
				: new PatchedHttpDataSource(this.userAgent, null, this.listener, 8000, 8000);
	}

	public void onRead(byte[] b, int offset, int length) throws IOException {
		Intrinsics.checkParameterIsNotNull(b, "b");
		// Chunks with no recorder or a length of zero are ignored.
		if (this.recorder != null && length > 0) {
			Recorder current = this.recorder;
			if (current == null) {
				Intrinsics.throwNpe();
			}

			current.write(b, offset, length);
		}

	}
}
