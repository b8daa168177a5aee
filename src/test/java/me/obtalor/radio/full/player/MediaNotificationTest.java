/*
 * Plays station 4 through MusicService and checks the notification it puts the service in the
 * foreground with. The notification's content intent must open MainActivity, and its text must
 * read "subtitle - title" as one of the titles Host.stream() sends. Its buttons are pressed by
 * sending the PendingIntent each RemoteViews holds for that view id, then waiting until AppState's
 * player view reaches the expected state. Host.syncToPlay runs before the test and Host.stopPlayer
 * after it, so player state does not carry into other test classes.
 */
package me.obtalor.radio.full.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.SongBean;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.state.AppState;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** J13: the media notification of MusicService and its buttons, while a station plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class MediaNotificationTest {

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
    public void notificationShowsTheSongAndItsButtonsPauseResumeFavouriteAndStop() throws Exception {
        // Starting the track only queues the service start; Host.runServices runs it, and PLAYING
        // may take up to the 60 s that await allows.
        MusicService.Companion.startTrack(app, 4);
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
        MusicService service = Host.service(MusicService.class);
        // Read once and reused for every tap and text check below, so the buttons are expected to
        // keep working on this first foreground notification.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        List<String> titles = Arrays.asList(Host.stream().getTitles());
        // Polls for up to 10000 ms because the title arrives with the stream's metadata. For
        // example, subtitle "A" and title "B" pass only if the stream has a title "A - B".
        assertTrue(Host.await(() -> titles.contains(text(notification.contentView, R.id.subtitle) + " - " + text(notification.contentView, R.id.title)), 10000));

        // The play/pause button is looked up on the expanded view, while the favourite and stop
        // buttons below are looked up on the collapsed contentView.
        tap(notification.bigContentView, R.id.playPause);
        assertTrue(await(PlayerState.PAUSED));
        tap(notification.bigContentView, R.id.playPause);
        assertTrue(await(PlayerState.PLAYING));

        // Read after resuming, so this is the song playing when the favourite button is tapped.
        long song = AppState.INSTANCE.getSongId().getVal();
        tap(notification.contentView, R.id.songFav);
        // Reads the song's row back through the content provider; isFav becomes 1 once the
        // broadcast has been handled, which may take a while, hence the wait.
        assertTrue(Host.await(() -> CupboardFactory.cupboard().withContext(app).get(UriHelper.with(StationContentProvider.Companion
                .getAUTHORITY()).getUri(SongBean.class), new SongBean(song)).isFav == 1, 10000));

        tap(notification.contentView, R.id.stopStream);
        assertTrue(await(PlayerState.IDLE));
        // Stop must both drop the foreground notification and end the service itself.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private String text(RemoteViews views, int id) {
        // Applies the RemoteViews to a fresh FrameLayout on each call, so the lambda above
        // inflates anew on every poll.
        View shown = views.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    /** A tap on the button: the system sends its pending intent, here a broadcast. */
    private static void tap(RemoteViews views, int id) throws PendingIntent.CanceledException {
        PendingIntent sent = null;
        // RemoteViews keeps its click handlers as private action objects; the list is read through
        // reflection.
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            // Only click-response actions for the requested view id count; if several match, the
            // last one's intent is used.
            if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (int) ReflectionHelpers.getField(action, "mViewId") == id) {
                // The intent sits one level down, inside the action's response object.
                sent = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mPendingIntent");
            }
        }
        // If no action matched, sent is still null here and the test fails on this call.
        sent.send();
        // Lets Host process the broadcast before the caller starts waiting on state.
        Host.idle();
    }

    /** Waits until the player view, which the notification follows, shows the state. */
    private static boolean await(PlayerState state) throws InterruptedException {
        // Waits on the player-view state rather than AppState.getState, with a 60000 ms limit.
        return Host.await(() -> AppState.INSTANCE.getPlayerViewChange().getValue().getState() == state, 60000);
    }
}
