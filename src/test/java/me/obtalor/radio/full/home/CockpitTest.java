/*
 * Drives the cockpit fragment inside the home activity, with the SIM country set to "it", and
 * checks its sections, search suggestions, search key and menu. Setup opens home through
 * MainScreenTest.openHome and waits until the cockpit shows "Synth Waves". Tests read the screen
 * as flat text lists through Host.texts and poll with Host.await for up to ten seconds. The static
 * helpers section, started and row, and the ALL list, are reused by DiscoverTest and
 * UnlinkedScreensTest.
 */
package me.obtalor.radio.full.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.arlib.floatingsearchview.FloatingSearchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import me.obtalor.persistence.query.FilterConfig;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.SettingActivity;
import me.obtalor.radio.full.ShopActivity;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.fragments.CockpitFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: the cockpit, the home screen's first tab, on a device in Italy: its sections, search and menu. */
@RunWith(RobolectricTestRunner.class)
public class CockpitTest {

    /**
     * The five catalogue station names in list order: used to pick station names out of a
     * section's texts, and as the expected "All stations" section.
     */
    static final List<String> ALL = List.of("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera", "Synth Waves");
    private MainActivity main;
    private View cockpit;

    @Before
    public void start() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the home screen opens; its "Local stations" then holds Italia's four
        // stations.
        shadowOf(phone).setSimCountryIso("it");
        main = MainScreenTest.openHome();
        Host.texts(main.getWindow().getDecorView());
        // findFirst().get() throws if no CockpitFragment is attached.
        cockpit = main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CockpitFragment).findFirst().get().getView();
        // Before any play or favourite, "Synth Waves" appears only in "All stations", so seeing it
        // means that list has loaded.
        assertTrue(Host.await(() -> Host.texts(cockpit).contains("Synth Waves"), 10000));
    }

    /** The stations that a section lists: those between its header and its "Show more" row. */
    static List<String> section(List<String> texts, String header) {
        // If the header is missing, indexOf gives -1 and the slice starts at the first text.
        List<String> rest = texts.subList(texts.indexOf(header) + 1, texts.size());
        // A missing "Show more" gives -1 and subList throws. Texts that are not station names are
        // dropped, so a header followed directly by "Show more" yields an empty list.
        return rest.subList(0, rest.indexOf("Show more")).stream().filter(ALL::contains).toList();
    }

    /** The activity that the app asked to start last (from the screen or from the application). */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees a
        // newer launch. The result is null if neither the screen nor the application started one.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View row(View list, String name) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text contains the name; this throws if none does.
        View view = found.get(0);
        // Climbs to the direct child of the RecyclerView, which is the whole row holding the name.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void sectionsListTheirStationsAndEachShowMoreOpensItsList() throws Exception {
        List<String> texts = Host.texts(cockpit);
        // The four headers appear in this order on screen.
        assertEquals(List.of("Recently played", "Favourites", "Local stations", "All stations"),
                texts.stream().filter(List.of("Recently played", "Favourites", "Local stations", "All stations")::contains).toList());
        assertEquals(List.of(), section(texts, "Recently played"));
        assertEquals(List.of(), section(texts, "Favourites"));
        assertEquals(List.of("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera"), section(texts, "Local stations"));
        assertEquals(ALL, section(texts, "All stations"));

        // When tapped, "Synth Waves" is only in "All stations", so row finds its row there.
        row(cockpit, "Synth Waves").findViewById(R.id.fav).performClick();
        assertTrue(Host.await(() -> section(Host.texts(cockpit), "Favourites").equals(List.of("Synth Waves")), 10000));

        // Expected filter and title for each "Show more", in screen order; the local section opens
        // geo(2), titled with the country name.
        String[] filters = {FilterConfig.Companion.history().toJson(), FilterConfig.Companion.fav().toJson(),
                FilterConfig.Companion.geo(2).toJson(), FilterConfig.Companion.all().toJson()};
        String[] titles = {"Recently played", "Favourites", "Italia", "All stations"};
        ArrayList<View> more = new ArrayList<>();
        cockpit.findViewsWithText(more, "Show more", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(4, more.size());
        for (int i = 0; i < 4; i++) {
            ((View) more.get(i).getParent()).performClick();
            // started consumes the intent, so each round sees only its own launch.
            Intent list = started(main);
            assertEquals(StationFilterActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(filters[i], list.getStringExtra("filter"));
            assertEquals(titles[i], list.getStringExtra("title"));
        }

        Host.click(cockpit, "Radio Riviera");
        Intent detail = started(main);
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "Radio Riviera" is station 2, which is played below.
        assertEquals(2L, detail.getLongExtra("id", -1));

        Host.audioDevice();
        MusicService.Companion.startTrack(RuntimeEnvironment.getApplication(), 2);
        Host.runServices();
        // After station 2 plays, it is the only entry in "Recently played".
        assertTrue(Host.await(() -> section(Host.texts(cockpit), "Recently played").equals(List.of("Radio Riviera")), 10000));
        Host.stopPlayer();
    }

    @Test
    public void typedTextListsMatchingStationsGenresAndPlacesAndATapOpensThem() throws Exception {
        FloatingSearchView search = cockpit.findViewById(R.id.search);
        String[] names = {"Italo Classics", "Italo Disco", "Italia"};
        String[] opened = {StationDetailActivity.class.getName(), StationFilterActivity.class.getName(), StationFilterActivity.class.getName()};
        View suggestions = search.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        for (int i = 0; i < 3; i++) {
            EditText input = type(search, "ital");
            // Waits for exactly three suggestions, so a partly filled list is not read.
            assertTrue(Host.await(() -> Host.texts(suggestions).size() == 3, 10000));
            // "ital" matches one station, one genre and one place.
            assertEquals(Set.of(names), new HashSet<>(Host.texts(suggestions)));
            Host.click(search, names[i]);
            Intent intent = started(main);
            assertEquals(opened[i], intent.getComponent().getClassName());
            // A station suggestion opens its detail by id; a genre or place opens a filtered list
            // titled with its name.
            if (i == 0) {
                assertEquals(1L, intent.getLongExtra("id", -1));
            } else {
                assertEquals((i == 1 ? FilterConfig.Companion.genre(1) : FilterConfig.Companion.geo(2)).toJson(), intent.getStringExtra("filter"));
                assertEquals(names[i], intent.getStringExtra("title"));
            }
            // Clearing the text lets the next round type "ital" afresh.
            input.setText("");
        }

        type(search, "ital");
        assertTrue(Host.await(() -> Host.texts(suggestions).contains("Italia"), 10000));
        type(search, "");
        // Emptying the text empties the suggestions.
        assertTrue(Host.await(() -> Host.texts(suggestions).isEmpty(), 10000));
    }

    @Test
    public void searchKeyFiltersTheSectionsAndClearingShowsAllAgain() throws Exception {
        FloatingSearchView search = cockpit.findViewById(R.id.search);
        EditText input = type(search, "disco");
        // Enter submits the text as a search that narrows every section, here to "Disco Palace" in
        // both lists checked.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(Host.await(() -> section(Host.texts(cockpit), "All stations").equals(List.of("Disco Palace")), 10000));
        assertEquals(List.of("Disco Palace"), section(Host.texts(cockpit), "Local stations"));

        input.requestFocus();
        search.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).performClick();
        // With the input focused, the clear button restores all five stations.
        assertTrue(Host.await(() -> section(Host.texts(cockpit), "All stations").equals(ALL), 10000));
    }

    @Test
    public void menuOpensSettingsAndShop() {
        FloatingSearchView search = cockpit.findViewById(R.id.search);
        int[] items = {R.id.setting, R.id.shop};
        String[] opened = {SettingActivity.class.getName(), ShopActivity.class.getName()};
        for (int i = 0; i < 2; i++) {
            int id = items[i];
            // The menu item is looked up by id and invoked as a tap would; get throws if the item
            // is absent.
            search.getCurrentMenuItems().stream().filter(item -> item.getItemId() == id).findFirst().get().invoke();
            assertEquals(opened[i], started(main).getComponent().getClassName());
        }
    }

    /** Taps the search bar and types the text, as a listener would. */
    private EditText type(FloatingSearchView search, String text) {
        EditText input = search.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        // Walks the whole window before focusing.
        Host.texts(main.getWindow().getDecorView());
        input.requestFocus();
        // Lets focus-triggered work run before the text is set.
        Host.idle();
        input.setText(text);
        // Returned so callers can send keys to it or clear it.
        return input;
    }
}
