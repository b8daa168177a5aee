/*
 * Checks MusicService playback end to end under Robolectric: starting from the station screen's
 * fab or from MusicService.Companion calls, then pause, resume, stop and playing again. It also
 * covers teardown when Android destroys the service, pausing on noisy output and on audio-focus
 * loss, an HLS link that cannot pause, and a link that cannot connect. Each start is followed by
 * Host.runServices so the queued service command runs, and await polls AppState.getState for up to
 * 60 s. Edited stream links go through streamLink. Stored titles are read back by songs(), which
 * SongsTest also uses.
 */
package me.obtalor.radio.full.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.obtalor.persistence.query.SongQuery;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.StationBean;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.state.AppState;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J11: stations played through MusicService, as the app starts it, against the stream stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class PlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() throws Exception {
        Host.syncToPlay();
    }

    @After
    public void stop() throws Exception {
        Host.stopPlayer();
    }

    @Test
    public void playFromDetailPlaysStreamAndKeepsItsTitlesAsSongs() throws Exception {
        // The "id" extra picks station 2; setup() runs the activity through create, start and
        // resume so its views exist.
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                new Intent(app, StationDetailActivity.class).putExtra("id", 2L)).setup().get();
        detail.findViewById(R.id.fab).performClick();
        Host.runServices();
        // Waiting for PLAYING means the service started and the stream connected.
        assertTrue(await(PlayerState.PLAYING));
        assertEquals(2L, AppState.INSTANCE.getStation().getVal().getId());
        // At least two titles must be stored, so storing is checked beyond the first one.
        assertTrue(Host.await(() -> songs(2).size() >= 2, 15000));
        // Every stored title must be one the stream actually sent.
        assertTrue(Arrays.asList(Host.stream().getTitles()).containsAll(songs(2)));
    }

    @Test
    public void pauseResumeStopAndPlayAgain() throws Exception {
        // Each Companion call is followed by runServices so the command reaches the service before
        // the state is awaited.
        MusicService.Companion.startTrack(app, 1);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        MusicService.Companion.pauseTrack(app);
        Host.runServices();
        assertTrue(await(PlayerState.PAUSED));
        MusicService.Companion.resumeTrack(app);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        // Kept to compare with the service that plays after the stop.
        MusicService first = Host.service(MusicService.class);
        MusicService.Companion.stop(app);
        Host.runServices();
        assertTrue(await(PlayerState.IDLE));
        // The service stops itself rather than being stopped from outside.
        assertTrue(shadowOf(first).isStoppedBySelf());
        // The count at stop time, compared again after station 3 has played.
        int kept = songs(1).size();
        // played again after a stop: a new service plays and keeps the titles again
        MusicService.Companion.startTrack(app, 3);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        // A stop ends the service, so playing again must create a new instance.
        assertNotSame(first, Host.service(MusicService.class));
        assertTrue(Host.await(() -> songs(3).size() >= 2, 15000));
        assertEquals(kept, songs(1).size()); // the last title of station 1 is not stored again
    }

    @Test
    public void aServiceThatAndroidEndsLetsGoOfItsReceiversAndSubscriptions() {
        // Created and destroyed without any start command, as Android may do, so teardown must not
        // depend on playback having begun.
        MusicService service = Robolectric.buildService(MusicService.class).create().destroy().get();
        assertTrue(service.getDisposables().isEmpty()); // each subscription was disposed
        // No receiver may still be listening for the noisy-output broadcast after destroy.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());
        // Checks every receiver still registered, so none can be a MediaNotificationManager.
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof me.obtalor.radio.full.MediaNotificationManager);
        }
    }

    @Test
    public void noisyOutputAndLostFocusPause() throws Exception {
        MusicService.Companion.startTrack(app, 4);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        // The broadcast Android sends when audio output is about to become loud, for example when
        // headphones are unplugged; playback must pause.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.runServices();
        assertTrue(await(PlayerState.PAUSED));
        MusicService.Companion.resumeTrack(app);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        // The listener MusicService passed in its last audio-focus request; it is called directly
        // to mimic the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Application.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss that allows ducking still pauses, as the next assertion requires.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(await(PlayerState.PAUSED));
        // Regaining focus resumes without any resume command.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(await(PlayerState.PLAYING));
    }

    @Test
    public void anHlsStationPlaysCannotPauseAndItsNotificationHasNoPlayPause() throws Exception {
        // Points station 5 at an HLS playlist path on the same stream server.
        streamLink(5L, Host.stream().getUrl() + "/live.m3u8");
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class,
                new Intent(app, StationDetailActivity.class).putExtra("id", 5L)).setup().get();
        detail.findViewById(R.id.fab).performClick();
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        // Asks to pause from the footer; for this station the app shows a MaterialDialog and keeps
        // playing.
        detail.findViewById(R.id.playPause2).performClick();
        Host.runServices();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(PlayerState.PLAYING, AppState.INSTANCE.getState());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Exactly one notification must be shown, and its expanded view must hide play/pause;
        // polled because the notification updates after playback starts.
        assertTrue(Host.await(() -> shadowOf(notifications).getAllNotifications().size() == 1 && shadowOf(notifications).getAllNotifications()
                .get(0).bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.playPause).getVisibility() == View.GONE, 10000));
    }

    @Test
    public void brokenStreamEndsInError() throws Exception {
        // A link to port 1 on the loopback address, which the test expects to fail to connect.
        streamLink(5L, "http://127.0.0.1:1/closed");
        MusicService.Companion.startTrack(app, 5);
        Host.runServices();
        // The result is ignored so that a timeout is reported by the assertEquals below, showing
        // the state actually reached.
        Host.await(() -> AppState.INSTANCE.getState() == PlayerState.ERROR, 40000);
        assertEquals(PlayerState.ERROR, AppState.INSTANCE.getState());
    }

    /**
     * Reads the station row by id, replaces only streamLink and writes the whole bean back with
     * put, so the other columns keep their values.
     */
    private void streamLink(long stationId, String link) {
        android.net.Uri stations = UriHelper.with(StationContentProvider.Companion.getAUTHORITY()).getUri(StationBean.class);
        StationBean station = CupboardFactory.cupboard().withContext(app).get(stations, new StationBean(stationId));
        station.streamLink = link;
        CupboardFactory.cupboard().withContext(app).put(stations, station);
    }

    private static boolean await(PlayerState state) throws InterruptedException {
        // The 60000 ms limit allows for connecting and buffering before a state is reached.
        return Host.await(() -> AppState.INSTANCE.getState() == state, 60000);
    }

    /**
     * Returns the names of the station's stored songs in the provider's order; SongsTest relies on
     * this order being newest first.
     */
    static List<String> songs(long stationId) {
        List<String> names = new ArrayList<>();
        // The filter is a SongQuery for the station, passed as JSON in the selection argument
        // rather than as SQL; try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(StationContentProvider.Companion.getSONGS(),
                null, new SongQuery(null, stationId, false, null).toJson(), null, null)) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow fails the test if the provider returns no "name" column.
                names.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return names;
    }
}
