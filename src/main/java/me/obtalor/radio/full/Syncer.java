/*
 * Background service that downloads stations, genres and locations from the server and writes them
 * into the station content provider. startSync queues an intent. onHandleIntent, running on the
 * service's worker thread, marks the shared SynHolder state LOADING, runs handleSync, then marks
 * FINISHED or ERROR, sending a local broadcast after each change. handleSync asks for stations
 * since the last successful sync time kept in preferences, bulk-inserts each response, notifies
 * observers of the stations URI and stores the new sync time last.
 */
package me.obtalor.radio.full;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.EntityCompartment;

import timber.log.Timber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.GenreDTO;
import me.obtalor.radio.full.dto.GenresResponse;
import me.obtalor.radio.full.dto.LocationDTO;
import me.obtalor.radio.full.dto.LocationResponse;
import me.obtalor.radio.full.dto.StationDTO;
import me.obtalor.radio.full.dto.StationResponse;
import me.obtalor.radio.full.entitiy.GenreBean;
import me.obtalor.radio.full.entitiy.LocationBean;
import me.obtalor.radio.full.entitiy.Station2Genre;
import me.obtalor.radio.full.entitiy.StationBean;

public class Syncer extends IntentService {


	public enum LoadingState {
		IDLE, LOADING, FINISHED, ERROR
	}

	/**
	 * Process-wide holder of the latest sync state, created on the first get and shared by every
	 * Syncer run.
	 */
	public static class SynHolder {
		private static SynHolder instance;

		public static SynHolder get() {
			if (instance == null) {
				instance = new SynHolder();
			}
			return instance;
		}

		private LoadingState state = LoadingState.IDLE;

		public LoadingState getState() {
			return state;
		}

		public void setState(LoadingState state) {
			this.state = state;
		}
	}

	private static final String TAG = Syncer.class.getSimpleName();

	private static final String ACTION_SYNC = "com.example.minimalradio.action.SYNC";

	public Syncer() {
		super("Syncer");

	}


	private void handleSync() throws IOException {
		// Defaults to 0 when no sync has completed yet.
		final long lastSync = PreferenceManager.getDefaultSharedPreferences(this).getLong("synced-v2", 0);
		// Captured before any request and stored at the end, so the next run asks for stations
		// since this run began rather than since it finished.
		final long startSync = System.currentTimeMillis();

		File dir = new File(getCacheDir(), "radio");
		Timber.v("startSync - cache: %s", dir.getAbsoluteFile());
		ApiHandler ah = new ApiHandler(dir, PreferenceManager.getDefaultSharedPreferences(this).getString("server", "https://radio.example"), "genre_italo_disco");
		// Only the first element of the returned value carries the station response.
		final StationResponse stationResponse = ah.getStations(lastSync).getFirst();

		final GenresResponse genreResponse = ah.getGenres();
		final LocationResponse locationResponse = ah.getLocations();
		Timber.v("finished networking- %d", System.currentTimeMillis() - startSync);
		updateStations(stationResponse);
		updateGenres(genreResponse);
		updateLocations(locationResponse);

		// Observers of the stations URI are notified only after all three tables have been
		// written.
		notifyChange();

		// Reached only when every step above succeeded; an IOException skips this write, so the
		// next run repeats the same since-time.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("synced-v2", startSync).commit();
		Timber.v("endSync time - %d", System.currentTimeMillis() - startSync);
	}

	private void notifyChange() {
		getContentResolver().notifyChange(StationContentProvider.Companion.getSTATIONS(), null);
	}

	private void sendChange() {
		Intent intent = new Intent("me.sampledev.minimalradio.msg.SYNCED");
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.sendBroadcast(intent);
	}

	/**
	 * Every state change is broadcast, so listeners hear of LOADING, FINISHED and ERROR as they
	 * happen.
	 */
	private void setState(LoadingState state) {
		SynHolder.get().setState(state);
		sendChange();
	}

	public static void startSync(Context context) {
		Intent intent = new Intent(context, Syncer.class);
		intent.setAction(ACTION_SYNC);
		context.startService(intent);
	}

	private void updateGenres(GenresResponse genreResponse) {
		if (genreResponse != null) {
			final UriHelper matcher = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());

			// One slot per DTO, filled by the same index, so every slot is set before bulkInsert.
			final ContentValues[] cValues = new ContentValues[genreResponse.data.size()];
			EntityCompartment<GenreBean> genreConverter = CupboardFactory.cupboard().withEntity(GenreBean.class);
			for (int i = 0; i < genreResponse.data.size(); i++) {
				final GenreDTO dto = genreResponse.data.get(i);
				final GenreBean genre = new GenreBean(dto);
				final ContentValues cv = genreConverter.toContentValues(genre);

				// collect genre for the bulk insert
				cValues[i] = cv;
			}
			getContentResolver().bulkInsert(matcher.getUri(GenreBean.class), cValues);
		}
	}

	private void updateLocations(LocationResponse locationResponse) {

		if (locationResponse != null) {

			final UriHelper matcher = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());

			final ContentValues[] cValues = new ContentValues[locationResponse.data.size()];
			EntityCompartment<LocationBean> locationConverter = CupboardFactory.cupboard().withEntity(LocationBean.class);
			for (int i = 0; i < locationResponse.data.size(); i++) {
				final LocationDTO dto = locationResponse.data.get(i);
				final LocationBean location = new LocationBean(dto);
				final ContentValues cv = locationConverter.toContentValues(location);

				// collect location for the bulk insert
				cValues[i] = cv;
			}
			getContentResolver().bulkInsert(matcher.getUri(LocationBean.class), cValues);
		}
	}

	private void updateStations(StationResponse stations) {
		if (stations != null) {

			final UriHelper matcher = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());

			final ContentValues[] cValues = new ContentValues[stations.data.size()];

			// Sized as it grows because each station carries any number of genre ids; for example,
			// two stations with 3 and 1 genre ids give 2 station rows and 4 link rows.
			final List<ContentValues> s2gentries = new ArrayList<ContentValues>();

			final EntityCompartment<StationBean> stationConverter = CupboardFactory.cupboard().withEntity(StationBean.class);
			final EntityCompartment<Station2Genre> station2GenreConverter = CupboardFactory.cupboard().withEntity(Station2Genre.class);

			for (int i = 0; i < stations.data.size(); i++) {
				final StationDTO sd = stations.data.get(i);
				final StationBean station = new StationBean(sd);

				final ContentValues cv = stationConverter.toContentValues(station);
				// send station to inserter
				cValues[i] = cv;
				// add station-genre links to the link list
				for (final Long id : sd.genreIds) {
					// One link row per pair of the station's clientId and one of its genre ids.
					s2gentries.add(station2GenreConverter.toContentValues(new Station2Genre(sd.clientId, id)));
				}
			}
			// Station rows are inserted before their genre links.
			getContentResolver().bulkInsert(matcher.getUri(StationBean.class), cValues);

			getContentResolver().bulkInsert(matcher.getUri(Station2Genre.class),
							s2gentries.toArray(new ContentValues[s2gentries.size()]));
		}
	}

	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();
			// Intents with any other action are ignored.
			if (ACTION_SYNC.equals(action)) {
				setState(LoadingState.LOADING);
				try {
					handleSync();
					setState(LoadingState.FINISHED);
				} catch (IOException e) {
					e.printStackTrace();
					setState(LoadingState.ERROR);
				}


			}
		}
	}

}
