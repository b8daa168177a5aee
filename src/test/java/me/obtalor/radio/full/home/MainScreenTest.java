/*
 * Tests the home screen: its bottom tabs against the pager, and the player panel against playback.
 * openHome is shared with CockpitTest and DiscoverTest. Before each test an audio device and a
 * fresh player state are set up and home is opened; after each test the player is stopped. The
 * panel test drives animation frame by frame through settles, and waits on MusicService playback
 * with Host.await.
 */
package me.obtalor.radio.full.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.LoaderActivity;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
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
import org.robolectric.android.controller.ActivityController;

/** J4: the home screen that the launcher opens after the sync: its five tabs and the player panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class MainScreenTest {

    /**
     * Bottom bar item ids in pager page order, so TABS[i] is the tab for page i.
     */
    private static final int[] TABS = {R.id.action_cockpit, R.id.action_discover, R.id.action_song,
            R.id.action_recording, R.id.action_recording_schedule};
    private MainActivity main;

    /** The launcher after the app start's sync: it opens the home screen (and is stopped, so that its receiver goes). */
    static MainActivity openHome() throws Exception {
        Host.sync();
        // The sync runs first, so the loader finds a stored catalogue.
        ActivityController<LoaderActivity> loader = Robolectric.buildActivity(LoaderActivity.class).setup();
        // Host.follow returns the MainActivity that the loader started.
        MainActivity main = Host.follow(loader.get());
        loader.pause().stop();
        return main;
    }

    @Before
    public void start() throws Exception {
        Host.audioDevice();
        Host.freshPlayerState();
        main = openHome();
    }

    @After
    public void stop() throws Exception {
        Host.stopPlayer();
    }

    @Test
    public void tappedTabsTurnThePagerAndSwipedPagesSelectTheirTab() {
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.mainContent);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(TABS[0], bar.getSelectedItemId());
        // Pages are visited out of order, so each tap must move the pager rather than step it.
        for (int page : new int[]{3, 1, 4, 2, 0}) {
            main.findViewById(TABS[page]).performClick();
            Host.texts(main.getWindow().getDecorView());
            assertEquals(page, pager.getCurrentItem());
            assertEquals(TABS[page], bar.getSelectedItemId());
        }
        for (int page : new int[]{2, 4, 1}) {
            // A smooth scroll stands for a swipe; the bar must follow the page.
            pager.setCurrentItem(page, true);
            assertEquals(TABS[page], bar.getSelectedItemId());
        }
        main.findViewById(TABS[3]).performClick(); // the first tap after a swipe still counts
        assertEquals(3, pager.getCurrentItem());
    }

    /** Shows the screen frame by frame (up to a second) until the panel has slid into the state. */
    private boolean settles(SlidingUpPanelLayout panel, PanelState state) {
        View screen = main.getWindow().getDecorView();
        // A bitmap as large as the window, so drawing the decor view lays out and animates it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Stops as soon as the state is reached; 60 frames of 16 ms each give up to 960 ms of
        // main-looper time.
        for (int frame = 0; frame < 60 && panel.getPanelState() != state; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        // False if the panel never reached the state within those frames.
        return panel.getPanelState() == state;
    }

    @Test
    public void playerPanelShowsOnlyWhilePlayingAndBackFirstCollapsesIt() throws Exception {
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        // With nothing playing the panel is hidden.
        assertTrue(settles(panel, PanelState.HIDDEN));

        MusicService.Companion.startTrack(main, 2L);
        Host.runServices();
        // Host.await repeats settles, giving playback up to fifteen seconds to show the panel.
        assertTrue(Host.await(() -> settles(panel, PanelState.COLLAPSED), 15000));
        main.findViewById(R.id.playback_controls).performClick();
        assertTrue(settles(panel, PanelState.EXPANDED));
        assertEquals(View.GONE, main.findViewById(R.id.play_pause).getVisibility()); // the footer's own play button goes
        // The first back only collapses the expanded panel and does not finish the activity.
        main.onBackPressed();
        assertTrue(settles(panel, PanelState.COLLAPSED));
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_pause).getVisibility());
        assertFalse(main.isFinishing());

        MusicService.Companion.stop(main);
        Host.runServices();
        assertTrue(Host.await(() -> settles(panel, PanelState.HIDDEN), 15000));
        // With the panel hidden, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
