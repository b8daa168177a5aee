/*
 * Walks the location browser the way a user does: it opens LocationActivity at world level (id 1),
 * checks the countries and taps into Italia to see its regions. From there it opens the stations
 * of the whole country through the bottom view, then the stations of one region. A second test
 * narrows and restores the world list with the search box. Both tests start from the same fresh
 * world screen built in openWorld.
 */
package me.obtalor.radio.full.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.LocationActivity;
import me.obtalor.radio.full.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J8: the location browser, from the world down to a region's stations, as the discover tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class LocationBrowseTest {

    /**
     * Rebuilt by openWorld before every test, so the two tests share no screen state.
     */
    private Activity world;

    @Before
    public void openWorld() throws Exception {
        Host.sync();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The title text is taken from the world string of another package's R class, and the
        // first test expects it to read "World".
        LocationActivity.Companion.start(caller, 1L, caller.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.world), "world");
        world = Host.follow(caller);
    }

    /**
     * Reads the titles of a screen's rv list, passing the expected titles along to Host.titles.
     */
    private static List<String> rows(Activity screen, List<String> expected) throws InterruptedException {
        return Host.titles(screen.findViewById(R.id.rv), expected);
    }

    @Test
    public void countryThenRegionThenItsStations() throws Exception {
        assertEquals("World", ((TextView) world.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Deutschland", "Italia"), rows(world, List.of("Deutschland", "Italia")));

        Host.click(world.findViewById(R.id.rv), "Italia");
        Activity italia = Host.follow(world);
        assertEquals("Italia", ((TextView) italia.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Lazio", "Lombardia"), rows(italia, List.of("Lazio", "Lombardia")));

        // The country's bottom view lists all four Italian stations, which are Lazio's Disco
        // Palace and Radio Riviera plus Lombardia's two.
        italia.findViewById(R.id.bottom).performClick();
        List<String> inItalia = List.of("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera");
        assertEquals(inItalia, rows(Host.follow(italia), inItalia));

        // The region is tapped on the same italia screen, so Host.follow(italia) is asked again
        // for the newer screen it started.
        Host.click(italia.findViewById(R.id.rv), "Lombardia");
        List<String> inLombardia = List.of("Hi-NRG Nights", "Italo Classics");
        assertEquals(inLombardia, rows(Host.follow(italia), inLombardia));
    }

    @Test
    public void searchNarrowsAndClearingRestores() throws Exception {
        TextView search = world.findViewById(R.id.search);
        search.setText("deu");
        assertEquals(List.of("Deutschland"), rows(world, List.of("Deutschland")));
        search.setText("");
        assertEquals(List.of("Deutschland", "Italia"), rows(world, List.of("Deutschland", "Italia")));
    }
}
