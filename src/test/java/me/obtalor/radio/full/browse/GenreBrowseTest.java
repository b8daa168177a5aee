/*
 * Drives the genre browser through Robolectric against the catalogue that Host.sync loads. It
 * starts GenreActivity from a bare activity and checks the genre rows with their count prefixes.
 * It then narrows and restores those rows with the search box, taps a genre and checks the station
 * screen that opens.
 */
package me.obtalor.radio.full.browse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.obtalor.radio.full.GenreActivity;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J9: the genre browser, its search and a genre's stations. */
@RunWith(RobolectricTestRunner.class)
public class GenreBrowseTest {

    @Test
    public void genresWithCountsSearchAndStations() throws Exception {
        Host.sync();
        // A plain activity only serves as the context to start from; Host.follow(caller) is then
        // asked for the screen that start launched from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GenreActivity.Companion.start(caller);
        Activity genres = Host.follow(caller);
        ViewGroup rv = genres.findViewById(R.id.rv);
        List<String> all = List.of("(2) Hi-NRG", "(3) Italo Disco", "(2) Synth Pop");
        assertEquals(all, Host.titles(rv, all));

        TextView search = genres.findViewById(R.id.search);
        // The lower-case text still finds "Synth Pop", so the filter is expected to ignore case;
        // clearing it must bring all three rows back.
        search.setText("syn");
        assertEquals(List.of("(2) Synth Pop"), Host.titles(rv, List.of("(2) Synth Pop")));
        search.setText("");
        assertEquals(all, Host.titles(rv, all));

        // The row text carries the count prefix, but the opened screen's title drops it, and the
        // two stations listed match the (2) on the row.
        Host.click(rv, "(2) Synth Pop");
        Activity stations = Host.follow(genres);
        assertEquals("Synth Pop", ((TextView) stations.findViewById(R.id.title)).getText().toString());
        List<String> synthPop = List.of("Radio Riviera", "Synth Waves");
        assertEquals(synthPop, Host.titles(stations.findViewById(R.id.rv), synthPop));
    }
}
