/*
 * Checks that the station content provider answers the queries the screens build: filtered lists
 * through a QueryConfig on the STATIONS uri, and single rows through AppQuery.fullStation. Each
 * test starts from the catalogue stored by the sync in @Before. Where a test needs extra state, it
 * writes beans through Cupboard (history, own stations) or favourites through FavHelper, then
 * reads cursors back with StationExtract or FullStationExtract. The stations, names and
 * fullStation helpers all go through query, which unpacks a QueryConfig into one ContentResolver
 * call. When withAll is true, stations changes the FilterConfig it is given.
 */
package me.obtalor.radio.full.content;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.persistence.query.QueryConfig;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.entitiy.HistoryBean;
import me.obtalor.radio.full.entitiy.OwnStationBean;
import me.obtalor.radio.full.entitiy.StationBean;
import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.extract.StationExtract;
import me.obtalor.radio.full.util.AppQuery;
import me.obtalor.radio.full.util.FavHelper;
import nl.littlerobots.cupboard.tools.provider.UriHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J-P: the station lists (content://…/stations with a FilterConfig) and the station detail
 * (content://…/fullstation) over the catalogue that Syncer stored, as the screens query and read them.
 */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Builds the Cupboard content uri for each bean class under the provider's authority, so puts
     * and queries reach StationContentProvider.
     */
    private final UriHelper uris = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());

    @Before
    public void sync() throws Exception {
        // The catalogue source is set before the services run, so the sync below reads this
        // catalogue.
        Host.useCatalogue(Host.catalogue().getUrl());
        Host.runServices(); // the Syncer that the app's start started
    }

    @Test
    public void aLocationListsTheStationsOfItsWholeSubtreeAndAGenreItsStations() {
        // StationListFragment adds "all" to every list but the history
        assertEquals(Arrays.asList("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera"),
                names(FilterConfig.Companion.geo(2L), true)); // Italia: Lombardia and Lazio
        // Location 3 lies under Italia and gives only two of Italia's four stations, so a list
        // covers the subtree of the node asked for and nothing above it.
        assertEquals(Arrays.asList("Hi-NRG Nights", "Italo Classics"), names(FilterConfig.Companion.geo(3L), true));

        List<StationExtract> hiNrg = stations(FilterConfig.Companion.genre(3L), true);
        assertEquals(2, hiNrg.size());
        assertEquals("Disco Palace", hiNrg.get(0).getName());
        // The first row of the genre-3 list also carries italo_disco, so a row lists all of a
        // station's genres, not only the one filtered on.
        assertEquals(Arrays.asList("italo_disco", "hi_nrg"), hiNrg.get(0).getGenreCodes());
        // Names run index for index with the codes above.
        assertEquals(Arrays.asList("Italo Disco", "Hi-NRG"), hiNrg.get(0).getGenreNames());
        assertTrue(hiNrg.get(0).getStreamLink().endsWith("/palace"));
    }

    @Test
    public void favouritesFromFavHelperMakeTheFavouriteListAndFlags() {
        // A one-element array, because the anonymous observer may only capture an effectively
        // final local but must still set a flag the test reads.
        boolean[] told = {false};
        // The cursor is opened before the change, so its observer stands for a list already on
        // screen.
        Cursor shown = query(new QueryConfig(StationContentProvider.Companion.getSTATIONS(), FilterConfig.Companion.fav()));
        shown.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        FavHelper.favorite(app, 4L);
        // Lets the pending change notification be delivered before the flag is checked.
        Host.idle();
        assertTrue(told[0]); // the shown list reloads
        shown.close();
        FavHelper.favorite(app, 2L);
        // A null search text leaves the list unnarrowed, and limit 5 is above the two favourites,
        // so both show without the all flag.
        assertEquals(Arrays.asList("Radio Riviera", "Synth Waves"), names(FilterConfig.Companion.fav().limit(5).query(null), false));
        assertTrue(stations(FilterConfig.Companion.genre(2L), true).get(0).isFav()); // Radio Riviera
        assertFalse(stations(FilterConfig.Companion.genre(1L), true).get(0).isFav()); // Disco Palace

        // Unfavouriting removes station 2 from the list and clears its detail flag, while station
        // 4 stays flagged.
        FavHelper.unFavorite(app, 2L);
        assertEquals(Arrays.asList("Synth Waves"), names(FilterConfig.Companion.fav(), true));
        assertFalse(fullStation(2L).isFav());
        assertTrue(fullStation(4L).isFav());
    }

    @Test
    public void theDetailOfAStationHasItsCountryTownAndGenres() {
        FullStationExtract berlin = fullStation(4L);
        assertEquals("Synth Waves", berlin.getName());
        assertEquals("Berlin", berlin.getTown());
        // The detail resolves the town and its country as ids as well as names and codes.
        assertEquals(Long.valueOf(6), berlin.getTownId());
        assertEquals(Long.valueOf(5), berlin.getCountryId());
        assertEquals("de", berlin.getCountryCode());
        assertEquals("https://synthwaves.example", berlin.getHomepage());

        FullStationExtract riviera = fullStation(2L); // Lazio, two levels below Italia
        // For a station in Lazio, the country id is that of Italia, found by walking up past the
        // region.
        assertEquals(Long.valueOf(2), riviera.getCountryId());
        assertEquals("Italia", riviera.getCountryName());
        assertEquals(Arrays.asList("italo_disco", "synthpop"), riviera.getGenreCodes());
        assertEquals(Arrays.asList("Italo Disco", "Synth Pop"), riviera.getGenreNames());
        // Ids follow the same order as the codes and names: genre 1 is italo_disco, genre 2
        // synthpop.
        assertEquals(Arrays.asList(1L, 2L), riviera.getGenreIds());
    }

    @Test
    public void playedStationsMakeTheHistoryLastPlayedFirst() {
        // MusicService.play stores one HistoryBean per play
        put(new HistoryBean(3L), 1000L);
        put(new HistoryBean(1L), 2000L);
        put(new HistoryBean(3L), 3000L);
        // Taking the latest play per station gives 3000 for station 3, 2000 for station 1 and 500
        // for station 5. Last-played-first is then 3, 1, 5, and limit 2 keeps "Hi-NRG Nights" and
        // "Italo Classics": station 3 shows once despite two rows.
        put(new HistoryBean(5L), 500L);
        // CockpitFragment's recent section: the last play counts
        assertEquals(Arrays.asList("Hi-NRG Nights", "Italo Classics"), names(FilterConfig.Companion.history().limit(2).query(null), false));
    }

    @Test
    public void anOwnStationIsInTheOwnListAndHasADetail() {
        // StationHandler's add: the station under the next own id, and its OwnStationBean
        StationBean own = new StationBean("My Radio", "http://my.example/stream");
        // The id is set before the put, so the OwnStationBean below can name the same station.
        own.setId(1000000L);
        cupboard().withContext(app).put(uris.getUri(StationBean.class), own);
        cupboard().withContext(app).put(uris.getUri(OwnStationBean.class), new OwnStationBean(1000000L));

        List<StationExtract> ownList = stations(FilterConfig.Companion.own(), true);
        assertEquals(1, ownList.size());
        assertEquals("My Radio", ownList.get(0).getName());
        assertTrue(ownList.get(0).isOwn());
        // Without genres the list is empty, not null.
        assertTrue(ownList.get(0).getGenreCodes().isEmpty());
        // A catalogue station is not flagged as own.
        assertFalse(stations(FilterConfig.Companion.genre(2L), true).get(0).isOwn());

        // MusicService.play reads the detail of the station it plays: one row, without genres or country
        FullStationExtract detail = fullStation(1000000L);
        assertEquals("http://my.example/stream", detail.getStreamLink());
        // The detail still yields a row for a station with no genre or country rows; fullStation
        // would fail on an empty cursor.
        assertTrue(detail.getGenreIds().isEmpty());
    }

    @Test
    public void searchTextNarrowsAListAndAnEmptyTextDoesNot() {
        // Matching ignores case: "disco" finds "Disco Palace".
        assertEquals(Arrays.asList("Disco Palace"), names(FilterConfig.Companion.geo(2L).limit(5).query("disco"), false));
        // "AL" matches the substring in "Disco Palace" and in "Italo Classics", and in none of the
        // other three names.
        assertEquals(Arrays.asList("Disco Palace", "Italo Classics"), names(FilterConfig.Companion.all().query("AL"), true));
        // No station under location 5 matches, which gives an empty list rather than an error.
        assertEquals(Arrays.asList(), names(FilterConfig.Companion.geo(5L).query("disco"), true));
        // An empty text keeps all five catalogue stations.
        assertEquals(5, names(FilterConfig.Companion.all().query(""), true).size());
    }

    private void put(HistoryBean bean, long listenDate) {
        // The listen date is set on the bean before the put, so it is stored with the row.
        bean.listenDate = listenDate;
        cupboard().withContext(app).put(uris.getUri(HistoryBean.class), bean);
    }

    /** The stations of a list; withAll as StationListFragment.getConfig sets it. */
    private List<StationExtract> stations(FilterConfig filter, boolean withAll) {
        if (withAll) {
            // This changes the caller's filter object, not a copy.
            filter.setAll(new FilterConfig.All(true));
        }
        QueryConfig config = new QueryConfig(StationContentProvider.Companion.getSTATIONS(), filter);
        // Try-with-resources closes the cursor once extract has read all rows.
        try (Cursor cursor = query(config)) {
            return StationExtract.Companion.extract(cursor);
        }
    }

    private List<String> names(FilterConfig filter, boolean withAll) {
        List<String> names = new ArrayList<>();
        for (StationExtract station : stations(filter, withAll)) {
            names.add(station.getName());
        }
        return names;
    }

    private FullStationExtract fullStation(long id) {
        try (Cursor cursor = query(AppQuery.INSTANCE.fullStation(id))) {
            // Fails the test if the station has no row; extract then reads the row the cursor now
            // stands on.
            assertTrue(cursor.moveToFirst());
            return FullStationExtract.Companion.extract(cursor);
        }
    }

    private Cursor query(QueryConfig config) {
        // The five parts go in the order ContentResolver.query takes them: uri, projection,
        // selection, selection args, sort order.
        return app.getContentResolver().query(config.getUri(), config.getProjection(), config.getSelection(),
                config.getSelectionArgs(), config.getSortOrder());
    }
}
