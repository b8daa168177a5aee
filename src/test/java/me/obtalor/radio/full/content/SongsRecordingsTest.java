/*
 * Writes songs, recordings and recording schedules through the provider the way the app does, then
 * reads them back through its query configs and extract classes. Songs are put with explicit
 * listen times, so their newest-first order is known, and SongHandler toggles their bookmarks.
 * Recorder instances create recording rows by themselves. Schedules go through a put, a list read,
 * a re-insert and a delete. A separate test checks how TitleParse splits a stream title.
 */
package me.obtalor.radio.full.content;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.persistence.query.SongQuery;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.entitiy.SongBean;
import me.obtalor.radio.full.extract.RecordingExtract;
import me.obtalor.radio.full.extract.RecordingScheduleExtract;
import me.obtalor.radio.full.extract.SongExtract;
import me.obtalor.radio.full.fragments.SongHandler;
import me.obtalor.radio.full.players.Recorder;
import me.obtalor.radio.full.rx.RxPicker;
import me.obtalor.radio.full.util.AppQuery;
import nl.littlerobots.cupboard.tools.provider.UriHelper;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-P: songs, recordings and recording schedules, written as MusicService, SongHandler, Recorder,
 * RecordingScheduleFragment and ScheduleHandler write them, and read back as their lists read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsRecordingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Builds the table uri of each bean class from the provider authority.
     */
    private final UriHelper uris = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());

    @Before
    public void sync() throws Exception {
        Host.sync();
    }

    @Test
    public void titlesWithNoSongBetweenDashAndPipeAreShownWhole() {
        // With nothing between the dash and the pipe, parsing fails whether or not a space sits
        // there.
        assertFalse(me.obtalor.radio.full.fragments.player.TitleParse.Companion.parse("Radio Riviera -|Live").isSuccess());
        assertFalse(me.obtalor.radio.full.fragments.player.TitleParse.Companion.parse("Radio Riviera - | Live").isSuccess());
        me.obtalor.radio.full.fragments.player.TitleParse parsed = me.obtalor.radio.full.fragments.player.TitleParse.Companion
                .parse("Gazebo - I Like Chopin | Live");
        // A full title splits at the dash into artist and song, and the part after the pipe is
        // dropped.
        assertEquals(Arrays.asList("Gazebo", "I Like Chopin"), Arrays.asList(parsed.getArtist(), parsed.getSong()));
    }

    @Test
    public void songsOfAStationNewestFirstTheirBookmarksAndSearch() {
        // Listen times 1000, 2000 and 3000 set the order; the first and third songs are on station
        // 1, the middle one on station 2.
        long first = song(1L, "Ken Laszlo - Hey Hey Guy", 1000L);
        song(2L, "Savage - Only You", 2000L);
        long third = song(1L, "Den Harrow - Future Brain", 3000L);

        // StationDetailFragment: the five newest of the station
        assertEquals(Arrays.asList("Den Harrow - Future Brain Italo Classics", "Ken Laszlo - Hey Hey Guy Italo Classics"),
                songs(new SongQuery(5, 1L, false, null)));
        // The first SongQuery argument caps the rows and the second picks the station: with 5,
        // both station 1 songs come newest first with their station name, and with 1 only one song
        // remains.
        assertEquals(1, songs(new SongQuery(1, 1L, false, null)).size());

        // the bookmark toggle of a song row, then MainActivity's bookmarked songs
        SongHandler handler = new SongHandler(app, LayoutInflater.from(app));
        // Toggling first once and third twice leaves only first bookmarked, since a second toggle
        // undoes the first.
        handler.onToggleSongFav(first);
        handler.onToggleSongFav(third);
        handler.onToggleSongFav(third);
        // With true and no station, the query lists only the bookmarked songs across all stations.
        assertEquals(Arrays.asList("Ken Laszlo - Hey Hey Guy Italo Classics"), songs(new SongQuery(null, null, true, null)));

        // SongListFragment's search text, and a cleared one
        assertEquals(Arrays.asList("Savage - Only You Radio Riviera"), songs(new SongQuery(null, null, false, "ONLY")));
        // The search ignores case ("ONLY" finds "Only You"), and an empty search text filters
        // nothing, giving all three songs.
        assertEquals(3, songs(new SongQuery(null, null, false, "")).size());
    }

    @Test
    public void recordingsOfAStationAndOfAllNewestFirst() throws Exception {
        // Constructing a Recorder creates its recording row; done is stopped at once, so it gets
        // an end time.
        Recorder done = new Recorder(app, 1L);
        done.stop();
        // The short sleep gives the second recording a later timestamp, so it sorts first in the
        // newest-first list.
        Thread.sleep(5);
        Recorder running = new Recorder(app, 2L);

        List<RecordingExtract> all = recordings(null);
        assertEquals(2, all.size());
        // The running recording comes first, is named after Radio Riviera, and has no end time
        // yet.
        assertEquals(Long.valueOf(running.getCurrentId()), all.get(0).getId());
        assertTrue(all.get(0).getName().startsWith("Radio Riviera "));
        assertNull(all.get(0).getEndTime());

        // Station 1's list holds only the stopped recording, whose file path ends in .mp3.
        List<RecordingExtract> classics = recordings(1L);
        assertEquals(1, classics.size());
        assertEquals(Long.valueOf(done.getCurrentId()), classics.get(0).getId());
        assertNotNull(classics.get(0).getEndTime());
        assertTrue(classics.get(0).getFilePath().endsWith(".mp3"));
        // The running recorder is stopped before the test ends.
        running.stop();
    }

    @Test
    public void aScheduleIsListedWithItsStationSavedAndDeleted() {
        // RecordingScheduleFragment.onAdd: the picked station and time range, read back by its uri
        DateTime start = new DateTime(2030, 1, 2, 20, 0);
        // A 30-minute schedule for station 2 is put, then read back through the uri the put
        // returns.
        Uri uri = cupboard().withContext(app).put(uris.getUri(RecordingScheduleBean.class),
                new RecordingScheduleBean(2L, new RxPicker.TimeRange(start, Duration.standardMinutes(30))));
        assertEquals(Long.valueOf(2), cupboard().withContext(app).get(uri, RecordingScheduleBean.class).stationId);

        // The listed row joins the schedule to its station, so its name and streaming URL come
        // from station 2.
        RecordingScheduleExtract listed = schedules().get(0);
        assertEquals("Radio Riviera", listed.getStationName());
        assertTrue(listed.getStreamingUrl().endsWith("/riviera"));
        RecordingScheduleDTO schedule = listed.getSchedule();
        assertEquals(2L, schedule.getStationId());
        assertEquals(start.getMillis(), schedule.getStart().getMillis());
        assertEquals(30 * 60 * 1000L, schedule.getDuration().getMillis());
        // A schedule stored this way starts disabled.
        assertFalse(schedule.getEnabled());

        // ScheduleHandler.onSave: the edited schedule goes in under its id
        schedule.setEnabled(true);
        // Inserting the edited bean again under its id replaces the row instead of adding one, so
        // the list still has one entry, now enabled.
        app.getContentResolver().insert(uris.getUri(RecordingScheduleBean.class),
                cupboard().withEntity(RecordingScheduleBean.class).toContentValues(schedule.toBean()));
        assertEquals(1, schedules().size());
        assertTrue(schedules().get(0).getSchedule().getEnabled());

        // ScheduleHandler.onDelete
        cupboard().withContext(app).delete(uris.getUri(RecordingScheduleBean.class), schedule.toBean());
        // Deleting by the bean, which carries the id, empties the list.
        assertTrue(schedules().isEmpty());
    }

    /** Stores a song title as MusicService does, with the given listen time; gives its id. */
    private long song(long stationId, String title, long listenDate) {
        SongBean bean = new SongBean(stationId, title);
        bean.listenDate = listenDate;
        Uri uri = cupboard().withContext(app).put(uris.getUri(SongBean.class), bean);
        // The new row's id is the second path segment of the uri that put returns.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    private List<String> songs(SongQuery songQuery) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getSONGS(), songQuery))) {
            while (cursor.moveToNext()) {
                SongExtract song = SongExtract.extractSingle(cursor);
                // Each row becomes the song title followed by its station name.
                rows.add(song.getName() + " " + song.getStationName());
            }
        }
        return rows;
    }

    private List<RecordingExtract> recordings(Long stationId) {
        List<RecordingExtract> rows = new ArrayList<>();
        // AppQuery.recording with null gives every recording; with an id, only that station's
        // recordings.
        try (Cursor cursor = query(AppQuery.INSTANCE.recording(stationId))) {
            while (cursor.moveToNext()) {
                rows.add(RecordingExtract.extract(cursor));
            }
        }
        return rows;
    }

    private List<RecordingScheduleExtract> schedules() {
        List<RecordingScheduleExtract> rows = new ArrayList<>();
        // The schedule config is built from the uri alone.
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getRECORDINGSCHEDULE()))) {
            while (cursor.moveToNext()) {
                // The extract needs the app context as well as the cursor.
                rows.add(RecordingScheduleExtract.Companion.extract(cursor, app));
            }
        }
        return rows;
    }

    private Cursor query(QueryConfig config) {
        // The caller owns the returned cursor and closes it.
        return app.getContentResolver().query(config.getUri(), config.getProjection(), config.getSelection(),
                config.getSelectionArgs(), config.getSortOrder());
    }
}
