/*
 * Drives LoaderActivity against a CatalogueServer: each test sets the server preference, builds
 * the loader, runs the started sync through Host.runServices, then checks whether the loader
 * finished and started MainActivity or shows retry. The controller field lets the @After method
 * stop whichever loader a test built.
 */
package me.obtalor.radio.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import me.obtalor.standin.CatalogueServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J2 the launcher: waits for the first sync, then opens the main screen; on error offers retry. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private ActivityController<LoaderActivity> controller;

    /** The broadcast manager outlives the test: stop the loader so that its receiver goes. */
    @After
    public void stopLoader() {
        if (controller != null) {
            controller.pause().stop();
        }
    }

    private LoaderActivity startLoader() {
        controller = Robolectric.buildActivity(LoaderActivity.class).setup();
        return controller.get();
    }

    @Test
    public void loaderOpensMainScreenAfterFirstSync() throws Exception {
        Host.useCatalogue(Host.catalogue().getUrl());
        LoaderActivity loader = startLoader();
        // Before any service has run, the loader must not have opened anything.
        assertNull(shadowOf(loader).getNextStartedActivity());
        // The sync runs here; by the time it returns the loader must be finishing and have started
        // MainActivity.
        Host.runServices();
        assertTrue(loader.isFinishing());
        assertTrue(Host.follow(loader) instanceof MainActivity);
    }

    @Test
    public void serverDownShowsRetryAndRetryOpensMainScreenOnceItIsBack() throws Exception {
        CatalogueServer server = new CatalogueServer(0, Host.stream().getUrl(), null);
        // Keeps the port for a restart at the same address; the regex strips everything up to the
        // last colon, so a URL ending ":54321" gives 54321.
        int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
        Host.useCatalogue(server.getUrl());
        // Stopped before the loader starts, so the first sync finds nothing listening; the server
        // made on the same port later answers the unchanged setting.
        server.stop();
        LoaderActivity loader = startLoader();
        Host.runServices();
        assertRetryShown(loader);

        server = new CatalogueServer(port, Host.stream().getUrl(), null);
        try {
            // Tapping retry must start a new sync, which runServices then runs.
            loader.findViewById(R.id.sync).performClick();
            Host.runServices();
            assertTrue(Host.follow(loader) instanceof MainActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void stationsRequestAnsweredWithErrorShowsRetry() throws Exception {
        Host.useCatalogue(Host.catalogue().getUrl() + "/missing"); // every path answers 404
        LoaderActivity loader = startLoader();
        Host.runServices();
        assertRetryShown(loader);
    }

    @Test
    public void loaderGoesStraightToMainScreenAfterAnEarlierSync() throws Exception {
        Host.useCatalogue(Host.catalogue().getUrl());
        // A nonzero last-sync time marks an earlier sync, so the loader opens the main screen
        // without waiting for this one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putLong("synced-v2", 1).commit();
        LoaderActivity loader = startLoader();
        Host.runServices(); // the app start's sync, whose broadcasts come while the loader closes
        assertTrue(Host.follow(loader) instanceof MainActivity);
        // The sync finishing afterwards must not open a second main screen.
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    /**
     * Error state, retry shown, progress hidden, nothing opened, and no sync time saved (0 is the
     * default for an absent key).
     */
    private static void assertRetryShown(LoaderActivity loader) {
        assertEquals(Syncer.LoadingState.ERROR, Syncer.SynHolder.get().getState());
        assertEquals(View.VISIBLE, loader.findViewById(R.id.sync).getVisibility());
        assertEquals(View.GONE, loader.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(loader).getNextStartedActivity());
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(loader).getLong("synced-v2", 0));
    }
}
