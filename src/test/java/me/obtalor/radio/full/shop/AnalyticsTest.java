/*
 * Opens the shop screen and starts a recording, then reads the analytics library's debug log under
 * tag GAv4 to see that a screen view and an event were stored locally and nothing was uploaded.
 */
package me.obtalor.radio.full.shop;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.function.Predicate;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J25: Google Analytics v4 under Robolectric; its debug log tells which hits it keeps and sends. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theShopScreenAndTheRecordEventAreKeptAsHitsOnThisMachine() throws Exception {
        // Debug messages for this tag are kept only once made loggable, and the checks read
        // nothing else.
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        Robolectric.buildActivity(ShopActivity.class).setup();
        MusicService.Companion.startRecord(app);

        assertTrue(Host.await(() -> saved(hit -> hit.contains(" cd=shop,") && hit.contains(" t=screenview,"))
                && saved(hit -> hit.contains(" ec=player,") && hit.contains(" ea=startRecord,") && hit.contains(" t=event,")), 10000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAv4");
        // No log of an HTTP request or upload, so the hits stayed in the local store.
        assertTrue(logs.stream().noneMatch(log -> log.msg.contains("POST") || log.msg.contains("GET ") || log.msg.contains("Uploading")));
    }

    /**
     * True when a "Hit saved to database" message passes the test; fields are matched with a
     * leading space and a trailing comma, so " cd=shop," does not match a longer value such as
     * shopping.
     */
    private static boolean saved(Predicate<String> hit) {
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.startsWith("Hit saved to database") && hit.test(log.msg));
    }
}
