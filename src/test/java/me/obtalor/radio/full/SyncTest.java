/*
 * Checks the sync by reading its results back through the app's content provider: each test points
 * the server setting at a CatalogueServer, runs the started Syncer through Host.runServices and
 * compares query results with the expected catalogue, while the "synced-v2" preference holds the
 * time of the last sync. The column helper sorts rows, so assertions do not depend on query order.
 */
package me.obtalor.radio.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.standin.CatalogueServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 application start and J3 sync: what the sync writes, as the screens read it back. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartSyncFillsStationsGenresAndLocations() throws Exception {
        Host.useCatalogue(Host.catalogue().getUrl());
        Host.runServices(); // the Syncer that FullApp.onCreate started

        assertEquals(Arrays.asList("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera", "Synth Waves"),
                column(StationContentProvider.Companion.getSTATIONS(), FilterConfig.Companion.all().toJson(), null, "name"));
        // GenreFragment's query: every genre with the count of its stations (the genre links)
        assertEquals(Arrays.asList("Hi-NRG 2", "Italo Disco 3", "Synth Pop 2"),
                column(StationContentProvider.Companion.getGENRES(), null, new String[]{"TRUE", "IGNORE"}, "name", "count"));
        // LocationListFragment's query: the locations below World
        assertEquals(Arrays.asList("Deutschland 1", "Italia 2"),
                column(StationContentProvider.Companion.getLOCATIONS(), null, new String[]{"1", "TRUE", "IGNORE"}, "name", "childCount"));
        // The holder's FINISHED state and a nonzero sync time together mark a completed sync.
        assertEquals(Syncer.LoadingState.FINISHED, Syncer.SynHolder.get().getState());
        assertNotEquals(0L, prefs().getLong("synced-v2", 0));
    }

    @Test
    public void laterSyncTakesOnlyStationsUpdatedSinceTheLast() throws Exception {
        // The catalogue is copied to a temp file, which the server is given, so the test can
        // rewrite what it serves between two syncs.
        File data = File.createTempFile("catalogue", ".json");
        data.deleteOnExit();
        JsonObject catalogue = new JsonParser().parse(new InputStreamReader(
                CatalogueServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Files.write(data.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        CatalogueServer server = new CatalogueServer(0, Host.stream().getUrl(), data);
        try {
            Host.useCatalogue(server.getUrl());
            Host.runServices();
            // The time the first sync saved; the renamed station's "updated" is set just after it.
            long first = prefs().getLong("synced-v2", 0);

            // Element 2 of the stations array, renamed and stamped as updated after the first
            // sync, so the second sync must fetch it.
            JsonObject hiNrg = catalogue.getAsJsonArray("stations").get(2).getAsJsonObject();
            hiNrg.addProperty("name", "Hi-NRG Forever");
            hiNrg.addProperty("updated", first + 1);
            // changed on the server without a new "updated": the next sync must not ask for it
            catalogue.getAsJsonArray("stations").get(3).getAsJsonObject().addProperty("name", "Synth Waves 2");
            Files.write(data.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));

            // Starts a second sync directly, since the app start's sync has already run.
            Syncer.startSync(app);
            Host.runServices();

            // "Hi-NRG Forever" shows the newly stamped station was fetched; "Synth Waves"
            // unchanged shows the station renamed without a newer "updated" was not.
            assertEquals(Arrays.asList("Disco Palace", "Hi-NRG Forever", "Italo Classics", "Radio Riviera", "Synth Waves"),
                    column(StationContentProvider.Companion.getSTATIONS(), FilterConfig.Companion.all().toJson(), null, "name"));
            assertNotEquals(first, prefs().getLong("synced-v2", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void appStartSyncsOnlyWhenTheLastSyncIsOlderThanTheInterval() {
        // Runs posted work first, so every start from the app's first onCreate is queued before
        // the loop drains it; getNextStartedService removes each intent it returns.
        Host.idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // the first start's sync, not looked at here
        }
        // A sync one minute ago must fall within the interval, so onCreate starts no service.
        prefs().edit().putLong("synced-v2", System.currentTimeMillis() - 60 * 1000).commit();
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());

        // One minute older than the interval makes the last sync stale, so onCreate must start
        // Syncer.
        prefs().edit().putLong("synced-v2", System.currentTimeMillis() - BaseApplication.SYNC_INTERVAL - 60 * 1000).commit();
        app.onCreate();
        assertEquals(Syncer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Queries the URI and joins the named columns of each row with single spaces, e.g. name "Italo
     * Disco" and count 3 give "Italo Disco 3"; rows are sorted in natural string order so
     * assertions do not rely on the provider's order, and a missing column throws.
     */
    private List<String> column(Uri uri, String selection, String[] args, String... names) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a column throws.
        try (Cursor cursor = app.getContentResolver().query(uri, null, selection, args, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String name : names) {
                    row.append(row.length() > 0 ? " " : "").append(cursor.getString(cursor.getColumnIndexOrThrow(name)));
                }
                rows.add(row.toString());
            }
        }
        rows.sort(null);
        return rows;
    }
}
