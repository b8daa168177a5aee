/*
 * The constructor loads the station, opens the output file and inserts a RecordingBean with a null
 * end time, then notifies observers of the recordings uri. write appends stream bytes until stop
 * closes the file, saves the end time and notifies again. Both write and stop are synchronized on
 * the instance, so a chunk is never written while stop closes the stream.
 */
package me.obtalor.radio.full.players;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.obtalor.common.file.FileUtils;
import me.obtalor.radio.full.IapManager;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingDTO;
import me.obtalor.radio.full.entitiy.RecordingBean;
import me.obtalor.radio.full.entitiy.StationBean;
import me.obtalor.radio.full.fragments.RadioSettingFragment;

import nl.littlerobots.cupboard.tools.provider.UriHelper;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

/**
 * Writes a stream into a file in the recording folder of the settings, named after the station and
 * the start time, and keeps its RecordingBean row: inserted on start, end time set on stop, when
 * one recording is also taken from the remaining ones.
 */
public final class Recorder {
	private final Context context;
	private final Uri recordingUri;
	private final RecordingBean recording;
	private OutputStream out;

	public Recorder(Context context, long stationId) throws IOException {
		this.context = context;
		UriHelper helper = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
		this.recordingUri = helper.getUri(RecordingBean.class);
		StationBean station = cupboard().withContext(context).get(helper.getUri(StationBean.class), new StationBean(stationId));
		long startTime = System.currentTimeMillis();
		// The time pattern uses "-" instead of ":", and the station name is sanitized at the file
		// step, so a name like "AC/DC" gives "AC_DC" and creates no subfolder.
		String name = station.name + " " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date(startTime));

		File folder = new File(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(RadioSettingFragment.Companion.getKEY_RECORDING(), null));
		// The result of mkdirs is not checked; a folder that cannot be made shows up as the
		// FileOutputStream constructor throwing.
		folder.mkdirs();
		File file = new File(folder, FileUtils.INSTANCE.sanitizeFileName(name) + ".mp3");
		this.out = new BufferedOutputStream(new FileOutputStream(file));

		// The null end time marks the row as still recording until stop fills it in.
		this.recording = new RecordingBean(new RecordingDTO(name, stationId, startTime, null, file.getAbsolutePath()));
		Uri inserted = cupboard().withContext(context).put(recordingUri, recording);
		// The id parsed from the inserted uri is kept in the bean, so the put in stop updates this
		// row rather than inserting a second one.
		this.recording._id = ContentUris.parseId(inserted);
		context.getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGS(), null);
	}

	/**
	 * The id of the recording row.
	 */
	public long getCurrentId() {
		return recording._id;
	}

	/**
	 * Bytes that arrive after stop are dropped.
	 */
	public synchronized void write(byte[] b, int offset, int length) throws IOException {
		if (out != null) {
			out.write(b, offset, length);
		}
	}

	public synchronized void stop() throws IOException {
		OutputStream stream = out;
		// out is cleared before close, so later writes are dropped even if close throws, though
		// the end time and the update are then skipped.
		out = null;
		stream.close();
		recording.endTime = System.currentTimeMillis();
		cupboard().withContext(context).put(recordingUri, recording);
		context.getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGS(), null);
		IapManager.INSTANCE.decreaseRecordings();
	}
}
