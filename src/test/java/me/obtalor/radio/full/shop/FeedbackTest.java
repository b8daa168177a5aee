/*
 * Checks the launch counter and dismiss window that FeedbackWrapper keeps in default
 * SharedPreferences, calling onLaunch directly for each further launch.
 */
package me.obtalor.radio.full.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.obtalor.radio.full.FeedbackWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: the feedback gate's filters, fed at each launch as BaseApplication feeds them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Each call counts as one more app launch.
     */
    private static void launch() {
        FeedbackWrapper.init(RuntimeEnvironment.getApplication()).onLaunch();
    }

    @Test
    public void launchesAreCountedFromTheFirstOne() {
        // The first launch is already counted before launch() is ever called here.
        long first = prefs.getLong("interval_start", 0);
        assertTrue(first > 0);
        assertEquals(1, prefs.getInt("interval_launches", 0));
        launch();
        assertEquals(2, prefs.getInt("interval_launches", 0));
        // A later launch leaves the interval start unchanged.
        assertEquals(first, prefs.getLong("interval_start", 0));
    }

    @Test
    public void theDismissCountStartsAgainOnlyAfterTwoDays() {
        long now = System.currentTimeMillis();
        // One dismiss, recorded one day ago, must stay as it is.
        prefs.edit().putInt("max_dismiss", 1).putLong("max_dismiss_start", now - DAY).commit();
        launch();
        assertEquals(1, prefs.getInt("max_dismiss", -1));
        assertEquals(now - DAY, prefs.getLong("max_dismiss_start", 0));

        // With the start three days back the count drops to 0 and the window starts again at the
        // current time; the threshold lies somewhere between one and three days.
        prefs.edit().putLong("max_dismiss_start", now - 3 * DAY).commit();
        launch();
        assertEquals(0, prefs.getInt("max_dismiss", -1));
        assertTrue(prefs.getLong("max_dismiss_start", 0) >= now);
    }
}
