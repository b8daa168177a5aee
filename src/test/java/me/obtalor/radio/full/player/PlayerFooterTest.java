/*
 * Checks the player footer on StationDetailActivity while station 3 plays. The @Before step opens
 * station 3, taps its fab and waits for PLAYING, so every test starts with the footer showing. The
 * tests cover the panel state, station and song text, pause and resume, stop behind a confirm
 * dialog, station and song favourites, the link to the station's songs, and the fab icon going
 * back to play when another station starts. panel() draws the window on each poll so the sliding
 * panel can settle, and isFav reads a song's row through the content provider.
 */
package me.obtalor.radio.full.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.SongListActivity;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.FavoriteBean;
import me.obtalor.radio.full.entitiy.SongBean;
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

/** J12: the player footer on the station screen, while the station plays from the stream stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class PlayerFooterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Builds content URIs for the bean classes on the app's provider authority.
     */
    private final UriHelper uris = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
    private StationDetailActivity detail;

    @Before
    public void playStation3() throws Exception {
        Host.syncToPlay();
        detail = Robolectric.buildActivity(StationDetailActivity.class,
                new Intent(app, StationDetailActivity.class).putExtra("id", 3L)).setup().get();
        // The fab starts playback of the shown station; runServices then runs the queued service
        // command.
        detail.findViewById(R.id.fab).performClick();
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));
    }

    @After
    public void stop() throws Exception {
        Host.stopPlayer();
    }

    @Test
    public void footerShowsTheStationAndItsButtonsPauseResumeAndStop() throws Exception {
        // While playing, the footer panel must be collapsed, not hidden.
        assertTrue(panel(SlidingUpPanelLayout.PanelState.COLLAPSED));
        // Station 3's name as stored in the data Host.syncToPlay prepared.
        assertEquals("Hi-NRG Nights", ((TextView) detail.findViewById(R.id.stationName)).getText().toString());
        List<String> titles = Arrays.asList(Host.stream().getTitles());
        // The footer shows artist and title apart; joined as "artist - title", they must match a
        // title the stream sent. Polled for up to 10000 ms.
        assertTrue(Host.await(() -> titles.contains(((TextView) detail.findViewById(R.id.songArtist)).getText() + " - "
                + ((TextView) detail.findViewById(R.id.songTitle)).getText()), 10000));

        // The same button pauses and then resumes; runServices delivers each resulting command.
        detail.findViewById(R.id.playPause2).performClick();
        Host.runServices();
        assertTrue(await(PlayerState.PAUSED));
        detail.findViewById(R.id.playPause2).performClick();
        Host.runServices();
        assertTrue(await(PlayerState.PLAYING));

        // Stop only opens a confirm dialog; playback must go on until the positive button is
        // pressed.
        detail.findViewById(R.id.stop).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(PlayerState.PLAYING, AppState.INSTANCE.getState());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Host.runServices();
        assertTrue(await(PlayerState.IDLE));
        // After stopping, the footer panel is hidden.
        assertTrue(panel(SlidingUpPanelLayout.PanelState.HIDDEN));
    }

    @Test
    public void footerFavouritesTheStationAndTheSongAndLinksToTheStationsSongs() throws Exception {
        ImageView fav = detail.findViewById(R.id.fav);
        fav.performClick();
        // The first tap stores a FavoriteBean row with the station's id at once, so no wait is
        // needed.
        assertNotNull(CupboardFactory.cupboard().withContext(app).get(uris.getUri(FavoriteBean.class), new FavoriteBean(3L)));
        // The icon is compared by resource id from the genre package's R class; it updates later,
        // so it is polled.
        assertTrue(Host.await(() -> shadowOf(fav.getDrawable()).getCreatedFromResId()
                == me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_favorite, 10000));
        fav.performClick();
        // A second tap removes the favourite row.
        assertNull(CupboardFactory.cupboard().withContext(app).get(uris.getUri(FavoriteBean.class), new FavoriteBean(3L)));

        // Waits for a song id before getVal, since none is set until a title has arrived.
        assertTrue(Host.await(() -> AppState.INSTANCE.getSongId().isPresent(), 10000));
        long song = AppState.INSTANCE.getSongId().getVal();
        detail.findViewById(R.id.songFav).performClick();
        // The bookmark is written at once on the first tap.
        assertEquals(1, isFav(song));
        assertEquals(true, AppState.INSTANCE.getSongFav().getVal());
        detail.findViewById(R.id.songFav).performClick(); // before the next title comes
        // Polled because this second tap's write may land after the assertion would run.
        assertTrue(Host.await(() -> isFav(song) == 0, 10000));

        detail.findViewById(R.id.link_songs).performClick();
        // The link starts the next activity on the application, read through the shadow.
        Intent songs = shadowOf(app).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals(3L, songs.getLongExtra("id", -1));
    }

    @Test
    public void anotherStationPlayingTurnsThisStationsButtonBackToPlay() throws Exception {
        ImageView fab = detail.findViewById(R.id.fab);
        // While station 3 plays, its fab shows the pause icon.
        assertTrue(Host.await(() -> shadowOf(fab.getDrawable()).getCreatedFromResId()
                == me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_pause, 10000));
        me.obtalor.radio.full.MusicService.Companion.startTrack(app, 1);
        Host.runServices();
        // Waits for both the new station id and PLAYING, because the state alone could still
        // belong to station 3.
        assertTrue(Host.await(() -> AppState.INSTANCE.getStation().getVal().getId() == 1 && AppState.INSTANCE.getState() == PlayerState.PLAYING, 60000));
        // Another station playing must turn station 3's fab back to play.
        assertTrue(Host.await(() -> shadowOf(fab.getDrawable()).getCreatedFromResId()
                == me.obtalor.minimalradio.genre.italo_disco.R.drawable.ic_play, 10000));
    }

    /** Waits until the panel, drawn frame by frame as the screen would, settles in the state. */
    private boolean panel(SlidingUpPanelLayout.PanelState state) throws InterruptedException {
        SlidingUpPanelLayout panel = detail.findViewById(R.id.sliding_layout);
        // A screen-sized bitmap-backed canvas to draw the window into.
        Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        return Host.await(() -> {
            // Drawing each poll lets the panel run its layout and settle, as it would on a screen;
            // without it the state may never change.
            detail.getWindow().getDecorView().draw(screen);
            return panel.getPanelState() == state;
        }, 10000);
    }

    private int isFav(long song) {
        // Reads the song's row by id; isFav is 1 when bookmarked and 0 when not.
        return CupboardFactory.cupboard().withContext(app).get(uris.getUri(SongBean.class), new SongBean(song)).isFav;
    }

    private static boolean await(PlayerState state) throws InterruptedException {
        return Host.await(() -> AppState.INSTANCE.getState() == state, 60000);
    }
}
