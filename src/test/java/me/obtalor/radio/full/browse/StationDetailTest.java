/*
 * Checks StationDetailActivity both for synced stations and for one stored as an own station. Each
 * test starts the screen from a bare caller activity and waits until a known text shows in its rv
 * list. It then reads the row texts, taps rows and inspects the intents or the service start that
 * the taps produce. Songs, recordings and own stations are first written through the content
 * provider with Cupboard, so the screen's loaders find them when it opens.
 */
package me.obtalor.radio.full.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.SongListActivity;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.OwnStationBean;
import me.obtalor.radio.full.entitiy.RecordingBean;
import me.obtalor.radio.full.entitiy.SongBean;
import me.obtalor.radio.full.entitiy.StationBean;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: the station detail screen, its info rows, its songs and recordings sections and its play button. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {

    /**
     * The bare activity every detail screen is started from; sync rebuilds it before every test.
     */
    private Activity caller;

    @Before
    public void sync() throws Exception {
        Host.sync();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the detail screen for a station id and returns the activity that Host.follow finds
     * started from caller.
     */
    private Activity open(long station) throws Exception {
        StationDetailActivity.Companion.start(caller, station);
        return Host.follow(caller);
    }

    /** The detail list's texts once it shows the given one (its loaders are back). */
    private static List<String> rows(Activity detail, String shown) throws InterruptedException {
        View rv = detail.findViewById(R.id.rv);
        // The wait keeps the read from catching the list before it is filled; its result is
        // ignored, so after ten seconds the rows are returned as they stand and the asserts
        // decide.
        Host.await(() -> Host.texts(rv).contains(shown), 10000);
        return Host.texts(rv);
    }

    private static Intent next(Activity from) {
        // The detail screen's started-activity record is read first and the application's second,
        // so a start made through either context is caught; this gives null if neither has one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void put(Class<?> type, Object bean) {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the table uri for the bean's class from the provider authority and inserts the
        // bean there, which must happen before the screen opens.
        CupboardFactory.cupboard().withContext(app).put(UriHelper.with(StationContentProvider.Companion.getAUTHORITY()).getUri(type), bean);
    }

    @Test
    public void infoRowsOpenHomepageLocationCountryAndGenre() throws Exception {
        // Station 2 is Radio Riviera, as the title assert confirms.
        Activity detail = open(2);
        List<String> rows = rows(detail, "Synth Pop");
        assertEquals("Radio Riviera", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The first eight texts are the info rows' texts in order: homepage, location, country,
        // then two genre texts; the taps below use four of them.
        assertEquals(List.of("riviera.example", "Homepage", "Roma", "Location", "Italia", "Country", "Italo Disco", "Synth Pop"),
                rows.subList(0, 8));
        View rv = detail.findViewById(R.id.rv);

        Host.click(rv, "riviera.example");
        Intent homepage = next(detail);
        assertEquals(Intent.ACTION_VIEW, homepage.getAction());
        // The homepage row opens a VIEW intent whose data is the shown host with an https scheme
        // added.
        assertEquals("https://riviera.example", homepage.getDataString());

        Host.click(rv, "Roma");
        Intent town = next(detail);
        assertEquals(StationFilterActivity.class.getName(), town.getComponent().getClassName());
        assertEquals("Roma", town.getStringExtra("title"));
        // The town row opens StationFilterActivity; its filter extra is a string that
        // FilterConfig.from decodes, and Roma's geo id here is 4.
        assertEquals(4L, FilterConfig.Companion.from(town.getStringExtra("filter")).getGeoFilter().getGeoId());

        Host.click(rv, "Italia");
        // The country row gives geo id 2, the same id Italia has in the location queries.
        assertEquals(2L, FilterConfig.Companion.from(next(detail).getStringExtra("filter")).getGeoFilter().getGeoId());

        Host.click(rv, "Synth Pop");
        Intent genre = next(detail);
        assertEquals("Synth Pop", genre.getStringExtra("title"));
        // getGenreId is compared as a boxed Long, so the expected 2 is boxed too.
        assertEquals(Long.valueOf(2), FilterConfig.Companion.from(genre.getStringExtra("filter")).getGenre().getGenreId());
    }

    @Test
    public void songsAndRecordingsOfThisStationOnly() throws Exception {
        // One song for station 2 and one for station 1; only the station 2 song may show on the
        // screen.
        put(SongBean.class, new SongBean(2L, "Gazebo - I Like Chopin"));
        put(SongBean.class, new SongBean(1L, "Ryan Paris - Dolce Vita"));
        RecordingBean recording = new RecordingBean();
        recording.name = "Riviera night";
        recording.stationId = 2L;
        recording.startTime = System.currentTimeMillis() - 60000;
        recording.endTime = System.currentTimeMillis();
        recording.filePath = "/music/riviera.mp3";
        put(RecordingBean.class, recording);
        // The same bean object is renamed, moved to station 1 and put a second time; the screen
        // must then show only the station 2 recording.
        recording.name = "Classics morning";
        recording.stationId = 1L;
        put(RecordingBean.class, recording);

        Activity detail = open(2);
        // The recording's name is the text waited on before the rows are read.
        List<String> rows = rows(detail, "Riviera night");
        // A song row shows song and artist as separate texts, so the stored "Gazebo - I Like
        // Chopin" appears as two texts.
        assertTrue(rows.containsAll(List.of("Songs", "I Like Chopin", "Gazebo", "Recordings", "Riviera night")));
        assertFalse(rows.contains("Dolce Vita") || rows.contains("Classics morning"));
        // The songs section comes before the recordings section, and each heading sits above its
        // own rows.
        assertTrue(rows.indexOf("Songs") < rows.indexOf("I Like Chopin") && rows.indexOf("I Like Chopin") < rows.indexOf("Recordings")
                && rows.indexOf("Recordings") < rows.indexOf("Riviera night"));

        // The songs section's "Show more" opens SongListActivity for this station, with the id
        // under the id extra.
        Host.click(detail.findViewById(R.id.rv), "Show more");
        Intent songs = next(detail);
        assertEquals(SongListActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals(2L, songs.getLongExtra("id", -1));
    }

    @Test
    public void playButtonStartsThisStation() throws Exception {
        // Station 5 is Disco Palace in the picker query; waiting for "Hi-NRG" makes sure the
        // detail has loaded before the play button is pressed.
        Activity detail = open(5);
        rows(detail, "Hi-NRG");
        detail.findViewById(R.id.fab).performClick();
        // Play starts a service through the application, with action "start" and the station id
        // under the trackid extra.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), play.getComponent().getClassName());
        assertEquals("start", play.getStringExtra("action"));
        assertEquals(5L, play.getLongExtra("trackid", -1));
    }

    @Test
    public void ownStationInfoRowsCanAllBeTapped() throws Exception {
        StationBean mine = new StationBean("My Italo", Host.stream().getUrl() + "/mine");
        // The id is set before the put, so the OwnStationBean and the opened screen can refer to
        // the station by the same value.
        mine.setId(1_000_000L);
        put(StationBean.class, mine);
        put(OwnStationBean.class, new OwnStationBean(1_000_000L));
        Activity detail = open(1_000_000L);
        // Fails if the own station's title has not shown within ten seconds.
        assertTrue(Host.await(() -> "My Italo".contentEquals(((TextView) detail.findViewById(R.id.title)).getText()), 10000));
        android.view.ViewGroup rv = detail.findViewById(R.id.rv);
        // The result is discarded; only the call matters before the children are walked.
        Host.texts(rv);
        // Every row that has an item_sub view is clicked, and the test passes as long as no tap
        // throws.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.item_sub) != null) {
                rv.getChildAt(i).performClick();
            }
        }
    }
}
