package me.obtalor.radio.full.players;

import android.content.Context;

import b.a.e_2;

import c.d.b.j_2;

import com.google.android.a.j.d_2;
import com.google.android.a.j.n;

import j.a.a_2;

import java.io.IOException;

import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.state.AppState;
import me.obtalor.radio.full.util.Optional;

/**
 * Creates HTTP data sources for playback and taps their bytes to an optional recorder when
 * recording is switched on.
 */
public final class CustomDefaultHttpDataSourceFactory implements d_2.a_2, RecordingCallback {
	private final String userAgent;
	private final n<? super d_2> listener;
	private final boolean enableShoutcast;
	private final e_2<Boolean> recordUpdate;
	private final Context context;
	private Recorder recorder;

	public CustomDefaultHttpDataSourceFactory(String userAgent, n<? super d_2> listener, boolean enableShoutcast, e_2<Boolean> recordUpdate, Context context) {
		j_2.b(userAgent, "userAgent");
		j_2.b(listener, "listener");
		j_2.b(recordUpdate, "recordUpdate");
		j_2.b(context, "context");
		this.userAgent = userAgent;
		this.listener = listener;
		this.enableShoutcast = enableShoutcast;
		this.recordUpdate = recordUpdate;
		this.context = context;
		// Recording follows the recordUpdate stream for the lifetime of this factory; the
		// subscription is never disposed here.
		this.recordUpdate.e().b((b.a.d.d_2) (new b.a.d.d_2<Boolean>() {
			public final void accept(Boolean it) throws IOException {
				CustomDefaultHttpDataSourceFactory.this.onRecordChanged(it);
			}
		}));
	}

	private final void onRecordChanged(boolean it) throws IOException {
		// Acts only on real transitions, so repeated true or false values do not create a second
		// recorder or stop twice.
		if (it && this.recorder == null || !it && this.recorder != null) {
			String message = "onRecordChanged " + it;
			a_2.b(message, new Object[0]);
			if (it) {
				Context recorderContext = this.context;
				// Records the station currently held in AppState; that value must be set before
				// recording starts or this throws.
				long stationId = ((FullStationExtract) AppState.INSTANCE.getStation().getVal()).getId();
				this.recorder = new Recorder(recorderContext, stationId);
				AppState state = AppState.INSTANCE;
				Recorder current = this.recorder;
				if (current == null) {
					j_2.a();
				}
				state.setRecordingId(new Optional<>(current.getCurrentId()));
			} else {
				Recorder current = this.recorder;
				if (current == null) {
					j_2.a();
				}

				current.stop();
				this.recorder = (Recorder) null;
				// Publishes an empty id so observers see recording has ended.
				AppState.INSTANCE.setRecordingId(Optional.Companion.empty());
			}
		}

	}

	public com.google.android.a.j.j_2 createDataSource() {
		// Shoutcast mode passes this factory as the RecordingCallback so stream bytes reach
		// onRead; the plain source uses 8000 ms connect and read timeouts and never records.
		return this.enableShoutcast
				? (com.google.android.a.j.j_2) (new IcyDataSource(this.userAgent, (n) null, (RecordingCallback) this))
				: new com.google.android.a.j.j_2(this.userAgent, null, this.listener, 8000, 8000, false, null);
	}

	public void onRead(byte[] b, int offset, int length) throws IOException {
		j_2.b(b, "b");
		// Bytes are dropped while no recorder exists, and zero-length reads are skipped.
		if (this.recorder != null && length > 0) {
			Recorder current = this.recorder;
			if (current == null) {
				j_2.a();
			}

			current.write(b, offset, length);
		}

	}
}
