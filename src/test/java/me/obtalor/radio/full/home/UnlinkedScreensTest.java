/*
 * Opens two activities that no other screen links to by explicit intent, after Host.syncToPlay;
 * each test stops the player afterwards. The cockpit activity must show the same "All stations"
 * list as the cockpit tab, read with CockpitTest's helpers. The player debug activity must start
 * on station 5 and, after two taps on addSchedule, have stored one enabled schedule for it.
 */
package me.obtalor.radio.full.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import me.obtalor.radio.full.CockpitActivity;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.PlayerDebugActivity;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** J5/J27: the screens that nothing in the app opens, opened by their intent after a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class UnlinkedScreensTest {

    @Before
    public void sync() throws Exception {
        Host.syncToPlay();
    }

    @After
    public void stop() throws Exception {
        Host.stopPlayer();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup runs the lifecycle to resumed before the activity is returned.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void cockpitActivityShowsTheCockpit() throws Exception {
        CockpitActivity cockpit = open(CockpitActivity.class);
        assertTrue(Host.await(() -> Host.texts(cockpit.findViewById(R.id.container)).contains("Synth Waves"), 10000));
        assertEquals(CockpitTest.ALL, CockpitTest.section(Host.texts(cockpit.findViewById(R.id.container)), "All stations"));
    }

    @Test
    public void playerDebugTriesTheNewestStationFirstAndSchedulesTheOneItTries() throws Exception {
        PlayerDebugActivity debug = open(PlayerDebugActivity.class);
        debug.findViewById(R.id.start).performClick();
        TextView id = debug.findViewById(R.id.id);
        // Polls until both the id field and AppState show station 5, running services each round
        // with a ten-second deadline; on timeout the asserts below fail.
        long end = System.currentTimeMillis() + 10000;
        while (!("5".contentEquals(id.getText()) && AppState.INSTANCE.getStation().isPresent()
                && AppState.INSTANCE.getStation().getVal().getId() == 5) && System.currentTimeMillis() < end) {
            Host.runServices();
            Thread.sleep(20);
        }
        assertEquals("5", id.getText().toString());
        assertEquals(5L, AppState.INSTANCE.getStation().getVal().getId());

        // Two taps on addSchedule leave only one stored schedule, for the station in play.
        debug.findViewById(R.id.addSchedule).performClick();
        debug.findViewById(R.id.addSchedule).performClick();
        List<RecordingScheduleBean> schedules = CupboardFactory.cupboard().withContext(debug)
                .query(UriHelper.with(StationContentProvider.Companion.getAUTHORITY()).getUri(RecordingScheduleBean.class),
                        RecordingScheduleBean.class).list();
        assertEquals(1, schedules.size());
        assertEquals(Long.valueOf(5), schedules.get(0).stationId);
        // The stored schedule is enabled, with the value 1.
        assertEquals(Integer.valueOf(1), schedules.get(0).enabled);
    }
}
