/*
 * Opens home, switches to the Discover tab and checks its six tiles in order. Each tile is then
 * tapped: the first four open StationFilterActivity with the matching filter JSON and the tile's
 * text as title, "Local stations" opens LocationActivity at node 1 with code "world", and "Genres"
 * opens GenreActivity. Launches are read through CockpitTest.started, which consumes each one.
 */
package me.obtalor.radio.full.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.GenreActivity;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.LocationActivity;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.fragments.FeatureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the home screen's Discover tab and the list that each of its tiles opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void eachTileOpensItsList() throws Exception {
        MainActivity main = MainScreenTest.openHome();
        main.findViewById(R.id.action_discover).performClick();
        Host.texts(main.getWindow().getDecorView());
        // The fragment is looked up after the tab switch and the window walk; get throws if none
        // is attached.
        View discover = main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeatureFragment).findFirst().get().getView();
        List<String> tiles = List.of("All stations", "Recently played", "Favourites", "My stations", "Local stations", "Genres");
        // An exact match, so the tab shows no text but the six tiles.
        assertEquals(tiles, Host.texts(discover));

        String[] filters = {FilterConfig.Companion.all().toJson(), FilterConfig.Companion.history().toJson(),
                FilterConfig.Companion.fav().toJson(), FilterConfig.Companion.own().toJson()};
        for (int i = 0; i < 4; i++) {
            Host.click(discover, tiles.get(i));
            Intent list = CockpitTest.started(main);
            assertEquals(StationFilterActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(filters[i], list.getStringExtra("filter"));
            assertEquals(tiles.get(i), list.getStringExtra("title"));
        }
        // Unlike the cockpit's local section, this tile opens the place tree at its root rather
        // than a station list.
        Host.click(discover, "Local stations");
        Intent places = CockpitTest.started(main);
        assertEquals(LocationActivity.class.getName(), places.getComponent().getClassName());
        assertEquals(1L, places.getLongExtra("id", -1));
        assertEquals("world", places.getStringExtra("code"));
        assertEquals("World", places.getStringExtra("title"));
        Host.click(discover, "Genres");
        assertEquals(GenreActivity.class.getName(), CockpitTest.started(main).getComponent().getClassName());
    }
}
