/*
 * Runs the provider's browse and search queries directly through the content resolver after
 * Host.sync. Each cursor is turned into short strings through the app's extract classes, so whole
 * result lists can be compared in one assert. The query helper unpacks a QueryConfig into the
 * resolver's five query arguments, and locations and picked wrap the two list-shaped cases. The
 * device-country test instead goes through ResourceHelper with a shadowed SIM country.
 */
package me.obtalor.radio.full.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.extract.CockpitExtract;
import me.obtalor.radio.full.extract.GenreExtract;
import me.obtalor.radio.full.extract.LocationCodeExtract;
import me.obtalor.radio.full.extract.LocationExtract;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.util.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-P: the browse and search queries over the synced catalogue (locations, genres, the device's
 * country, the cockpit's instant search, the station picker), as the screens pass and read them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseQueriesTest {

    /**
     * The application whose content resolver every query here goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() throws Exception {
        Host.sync();
    }

    @Test
    public void aLocationListsItsChildrenWithTheirChildCountsAndSearchesThem() {
        // LocationListFragment: [parent id, "TRUE", "IGNORE"], or with a search "FALSE" and "%text%"
        assertEquals(Arrays.asList("Deutschland 1", "Italia 2"), locations("1", "TRUE", "IGNORE"));
        // With a search, parent id 2 (Italia) still limits the rows, the LIKE pattern matches
        // "Lazio" despite the case, and Lazio's child count is 0.
        assertEquals(Arrays.asList("Lazio 0"), locations("2", "FALSE", "%LAZ%"));
    }

    @Test
    public void aGenreSearchFindsGenresByPartOfTheirName() {
        // GenreFragment passes the bare text; the provider makes it a LIKE pattern
        List<String> genres = new ArrayList<>();
        // The args are "FALSE" and the bare text "nrg"; Hi-NRG comes back with id 3, code hi_nrg
        // and count 2.
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getGENRES(), new String[]{"FALSE", "nrg"}))) {
            while (cursor.moveToNext()) {
                GenreExtract genre = new GenreExtract(cursor);
                genres.add(genre.getId() + " " + genre.getName() + " " + genre.getCode() + " " + genre.getCount());
            }
        }
        assertEquals(Arrays.asList("3 Hi-NRG hi_nrg 2"), genres);
    }

    @Test
    public void theDeviceCountryFindsItsLocation() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM country "IT" finds Italia with id 2; a code with no matching location makes
        // fetchLocalId return null.
        shadowOf(telephony).setSimCountryIso("IT");
        LocationCodeExtract local = ResourceHelper.INSTANCE.fetchLocalId(app);
        assertEquals(2L, local.getId());
        assertEquals("Italia", local.getName());

        shadowOf(telephony).setSimCountryIso("fr");
        assertNull(ResourceHelper.INSTANCE.fetchLocalId(app));
    }

    @Test
    public void theCockpitSuggestsStationsThenGenresThenLocations() {
        // CockpitFragment's instant loader: [q ?: ""]
        List<String> found = new ArrayList<>();
        // "it" matches a station, a genre and a location, returned as mode, id, name and code:
        // station mode 4 first (its code is null), then genre 3, then location 2.
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getCOCKPITQUERY(), new String[]{"it"}))) {
            while (cursor.moveToNext()) {
                CockpitExtract suggestion = CockpitExtract.Companion.extractSingle(cursor);
                found.add(suggestion.getMode() + " " + suggestion.getId() + " " + suggestion.getName() + " " + suggestion.getCode());
            }
        }
        assertEquals(Arrays.asList("4 1 Italo Classics null", "3 1 Italo Disco italo_disco", "2 2 Italia it"), found);
        // no text, no suggestions
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getCOCKPITQUERY(), new String[]{""}))) {
            // An empty text returns an empty cursor, not every row.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void theStationPickerSearchesStationsByName() {
        // StationPickerDialog: the typed text, or null before any typing
        assertEquals(Arrays.asList("2 Radio Riviera"), picked("RIV"));
        // A null text returns every station in name order, from Disco Palace (5) to Synth Waves
        // (4).
        assertEquals(Arrays.asList("5 Disco Palace", "3 Hi-NRG Nights", "1 Italo Classics", "2 Radio Riviera", "4 Synth Waves"),
                picked(null));
    }

    private List<String> locations(String... args) {
        List<String> rows = new ArrayList<>();
        // The args go unchanged into the LOCATIONS config, and each row becomes its name followed
        // by its child count.
        try (Cursor cursor = query(new QueryConfig(StationContentProvider.Companion.getLOCATIONS(), args))) {
            while (cursor.moveToNext()) {
                LocationExtract location = new LocationExtract(cursor);
                rows.add(location.getName() + " " + location.getChildCount());
            }
        }
        return rows;
    }

    private List<String> picked(String text) {
        List<String> rows = new ArrayList<>();
        // Unlike the other helpers, this passes the text straight as the single selection
        // argument, with null projection and selection; a null text becomes a null argument.
        try (Cursor cursor = app.getContentResolver().query(StationContentProvider.Companion.getSTATIONQUERY(), null, null, new String[]{text}, null)) {
            for (SearchStationExtract station : SearchStationExtract.Companion.extract(cursor)) {
                rows.add(station.getId() + " " + station.getName());
            }
        }
        return rows;
    }

    private Cursor query(QueryConfig config) {
        // The caller owns the returned cursor and closes it.
        return app.getContentResolver().query(config.getUri(), config.getProjection(), config.getSelection(),
                config.getSelectionArgs(), config.getSortOrder());
    }
}
