/*
 * Checks recording from the player footer's record button while station 1 plays through
 * MusicService. The @Before step builds MainActivity, keeps its record view and waits up to 15 s
 * for PLAYING. A first click sets AppState.getRecordingId and a second clears it; the recording
 * row is read back from the provider's RECORDINGS uri by column index, and the file's bytes are
 * matched against the stream's audio. The second test starts with one free recording left and
 * checks that stopping the stream ends the recording and that the next click opens ShopActivity
 * instead of recording.
 */
package me.obtalor.radio.full.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.IapManager;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.ShopActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.state.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** J17: the player footer's record button records the playing stream through MusicService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class ManualRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The footer record button, clicked to start and again to stop.
     */
    private View record;

    @Before
    public void play() throws Exception {
        Host.syncToPlay();
        // The activity is only kept for its record view; the station is then started through
        // MusicService, not the footer.
        record = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.record);
        MusicService.Companion.startTrack(app, 1);
        Host.runServices();
        assertTrue(Host.await(() -> AppState.INSTANCE.getState() == PlayerState.PLAYING, 15000));
    }

    @After
    public void stop() throws Exception {
        Host.stopPlayer();
    }

    @Test
    public void recordButtonRecordsTheStreamAudioIntoAFileAndARow() throws Exception {
        record.performClick();
        Host.runServices();
        // A non-null id means a recording row has been created.
        Long id = AppState.INSTANCE.getRecordingId().getValue();
        assertNotNull(id);
        // Column 5 of the recording row holds the file path.
        File file = new File(column(id, 5));
        // a few of the stand-in's metadata intervals (1000 bytes each)
        assertTrue(Host.await(() -> file.length() > 12000, 15000));
        record.performClick();
        Host.runServices();
        // The second click ends the recording and clears the id.
        assertNull(AppState.INSTANCE.getRecordingId().getValue());

        // Recordings must be written to the folder stored under the "recordingpath" preference.
        String folder = PreferenceManager.getDefaultSharedPreferences(app).getString("recordingpath", null);
        assertEquals(new File(folder), file.getParentFile());
        // Column 1 starts with the station's name followed by a space.
        assertTrue(column(id, 1).startsWith("Italo Classics "));
        // Column 4, once set, is never below column 3.
        assertTrue(Long.parseLong(column(id, 4)) >= Long.parseLong(column(id, 3)));
        // The file must hold only stream audio, without the metadata bytes mixed into the stream.
        assertStreamAudio(Files.readAllBytes(file.toPath()), Host.stream().getAudio());
        // One free recording has been used from the count IapManager holds.
        assertEquals(9, IapManager.INSTANCE.getRemainRecordings());
    }

    @Test
    public void stoppingTheStreamEndsTheRecordingAndTheLastFreeOneOpensTheShop() throws Exception {
        // commit() writes synchronously, so the limit of one is in place before the click.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remaining_recordings", 1).commit();
        record.performClick();
        Host.runServices();
        Long id = AppState.INSTANCE.getRecordingId().getValue();
        assertNotNull(id);
        // Column 4 stays null while the recording is running.
        assertNull(column(id, 4));
        MusicService.Companion.stop(app);
        Host.runServices();
        assertNull(AppState.INSTANCE.getRecordingId().getValue());
        // Stopping playback also ends the recording, which fills column 4.
        assertNotNull(column(id, 4));
        assertEquals(0, IapManager.INSTANCE.getRemainRecordings());
        assertFalse(IapManager.INSTANCE.getCanRecord());

        // With no free recordings left, the click opens the shop instead of recording.
        record.performClick();
        Host.runServices();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertNull(AppState.INSTANCE.getRecordingId().getValue());
        // Only the first recording's row exists, so this click added none.
        assertEquals(1, count());
    }

    /** The file holds the stand-in's looped audio from some point on, without any metadata bytes. */
    static void assertStreamAudio(byte[] recorded, byte[] audio) {
        // Tries every start offset into the looped audio until the whole recording matches. For
        // example, audio {1,2,3} and recorded {3,1,2,3} match from start 2, since indices wrap as
        // (2+i) % 3. An empty recording matches at start 0; with empty audio no offset is tried
        // and the assertion fails.
        for (int start = 0; start < audio.length; start++) {
            int i = 0;
            while (i < recorded.length && recorded[i] == audio[(start + i) % audio.length]) {
                i++;
            }
            if (i == recorded.length) {
                return;
            }
        }
        throw new AssertionError("the recording is not the stream's audio");
    }

    /**
     * Scans every recording row, matches the id in column 0 and returns the requested column as a
     * string, or null if it is null; an unknown id fails the test.
     */
    private String column(long id, int index) {
        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"TRUE", "IGNORE"}, null)) {
            while (c.moveToNext()) {
                if (c.getLong(0) == id) {
                    return c.getString(index);
                }
            }
        }
        throw new AssertionError("no recording " + id);
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"TRUE", "IGNORE"}, null)) {
            // The number of recording rows for the same query column() uses.
            return c.getCount();
        }
    }
}
