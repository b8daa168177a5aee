/*
 * Exercises StationFilterActivity in its all, favourite, history, geo and own-station modes, plus
 * one check on AppState's change stream. Each screen is started from a bare caller activity. Its
 * rows are read through stations(), which first waits for the list to mark itself LOADED.
 * Favourites are toggled through a row's heart and checked on a second screen that stays open. Own
 * stations are added and edited through the MaterialDialog form that the fab and the row button
 * open.
 */
package me.obtalor.radio.full.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.StationDetailActivity;
import me.obtalor.radio.full.StationFilterActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.HistoryBean;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J7/J14/J15: the station lists of StationFilterActivity, their search, the favourite heart and own stations. */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    /**
     * The five synced stations in name order, which is the order the all-stations list is expected
     * to show.
     */
    private static final List<String> ALL = List.of("Disco Palace", "Hi-NRG Nights", "Italo Classics", "Radio Riviera", "Synth Waves");
    /**
     * The bare launcher for every screen; rebuilt before every test.
     */
    private Activity caller;

    @Before
    public void sync() throws Exception {
        Host.sync();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The station names the list shows once its query is back and they are as expected (or after 10 s). */
    private static List<String> stations(Activity list, List<String> expected) throws InterruptedException {
        View rv = list.findViewById(R.id.rv);
        // "LOADED" in the list's content description marks that its query is back; the await
        // result is ignored, so on a timeout the titles are still compared.
        Host.await(() -> "LOADED".equals(String.valueOf(rv.getContentDescription())), 10000);
        return Host.titles((android.view.ViewGroup) rv, expected);
    }

    @Test
    public void allStationsSearchAndOpenDetail() throws Exception {
        StationFilterActivity.Companion.startAll(caller);
        Activity list = Host.follow(caller);
        assertEquals("All stations", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(ALL, stations(list, ALL));

        TextView search = list.findViewById(R.id.search);
        // Lower-case "disco" finds Disco Palace, so the station search ignores case.
        search.setText("disco");
        assertEquals(List.of("Disco Palace"), stations(list, List.of("Disco Palace")));
        search.setText("");
        assertEquals(ALL, stations(list, ALL));

        Host.click(list.findViewById(R.id.rv), "Radio Riviera");
        // The list screen itself starts the detail, with the station's id under the id extra;
        // Radio Riviera's id is 2.
        android.content.Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("id", -1));
    }

    @Test
    public void stateChangesReachTheListsBeforeAnyStationIsChosen() {
        // The player state is reset first; assertValue then needs exactly one emission, the one
        // that setState causes.
        Host.freshPlayerState();
        io.reactivex.observers.TestObserver<me.obtalor.radio.full.state.AppState.StateView> changes =
                me.obtalor.radio.full.state.AppState.INSTANCE.getStateViewChange().test();
        me.obtalor.radio.full.state.AppState.INSTANCE.setState(me.obtalor.radio.full.players.PlayerState.BUFFERING);
        Host.idle();
        // The second slot is null because no station has been chosen in this test.
        changes.assertNoErrors().assertValue(new me.obtalor.radio.full.state.AppState.StateView(me.obtalor.radio.full.players.PlayerState.BUFFERING, null));
    }

    @Test
    public void favouriteHeartFillsAndEmptiesFavourites() throws Exception {
        StationFilterActivity.Companion.startFavorite(caller);
        Activity favourites = Host.follow(caller);
        // Favourites start empty after sync; this screen stays open and is read again later, so it
        // must pick up the change without being reopened.
        assertEquals(List.of(), stations(favourites, List.of()));

        StationFilterActivity.Companion.startAll(caller);
        Activity all = Host.follow(caller);
        heart(all, "Radio Riviera").performClick();
        // The heart's content description turns to "unfav" once Radio Riviera is a favourite; the
        // wait covers the write going through.
        Host.await(() -> "unfav".contentEquals(heart(all, "Radio Riviera").getContentDescription()), 10000);
        assertEquals("unfav", heart(all, "Radio Riviera").getContentDescription().toString());
        assertEquals(List.of("Radio Riviera"), stations(favourites, List.of("Radio Riviera")));

        // Tapping the same heart on the favourites screen removes the station, and the list
        // empties again.
        heart(favourites, "Radio Riviera").performClick();
        assertEquals(List.of(), stations(favourites, List.of()));
    }

    @Test
    public void historyListShowsPlayedStationsWithoutSearchOrAdding() throws Exception {
        // A history entry for station 4 is written straight through the provider; Synth Waves is
        // expected, which is id 4 in the picker query.
        CupboardFactory.cupboard().withContext(caller).put(
                UriHelper.with(StationContentProvider.Companion.getAUTHORITY()).getUri(HistoryBean.class), new HistoryBean(4L));
        StationFilterActivity.Companion.startHistory(caller);
        Activity history = Host.follow(caller);
        assertEquals(List.of("Synth Waves"), stations(history, List.of("Synth Waves")));
        // In history mode both the search box and the add button are gone.
        assertEquals(View.GONE, history.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void recreatedListKeepsItsFilterAndTitle() throws Exception {
        // geo only starts the activity; its intent is taken from the caller and driven by an
        // ActivityController so that it can be recreated.
        StationFilterActivity.Companion.geo(caller, 4L, "Lazio");
        ActivityController<StationFilterActivity> lazio =
                Robolectric.buildActivity(StationFilterActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        assertEquals(List.of("Disco Palace", "Radio Riviera"), stations(lazio.get(), List.of("Disco Palace", "Radio Riviera")));
        // After recreate, lazio.get() is a new activity, and it must show the Lazio title and the
        // same two stations again.
        lazio.recreate();
        assertEquals("Lazio", ((TextView) lazio.get().findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Disco Palace", "Radio Riviera"), stations(lazio.get(), List.of("Disco Palace", "Radio Riviera")));
    }

    @Test
    public void ownStationIsAddedAndEdited() throws Exception {
        StationFilterActivity.Companion.startOwn(caller);
        Activity own = Host.follow(caller);
        assertEquals(List.of(), stations(own, List.of()));

        own.findViewById(R.id.fab).performClick();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        View save = form.getActionButton(DialogAction.POSITIVE);
        // Save stays disabled until both the name and the link are filled; a name alone does not
        // enable it.
        assertFalse(save.isEnabled());
        ((TextView) form.getCustomView().findViewById(R.id.formName)).setText("My Italo");
        assertFalse(save.isEnabled());
        ((TextView) form.getCustomView().findViewById(R.id.formLink)).setText(Host.stream().getUrl() + "/mine");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals(List.of("My Italo"), stations(own, List.of("My Italo")));

        own.findViewById(R.id.fab).performClick();
        form = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) form.getCustomView().findViewById(R.id.formName)).setText("My Disco");
        ((TextView) form.getCustomView().findViewById(R.id.formLink)).setText(Host.stream().getUrl() + "/disco");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        // Own stations list by name, so My Disco comes before My Italo.
        assertEquals(List.of("My Disco", "My Italo"), stations(own, List.of("My Disco", "My Italo")));

        // The form opens filled with the current name; saving a new name replaces the row rather
        // than adding one, and the list stays in name order.
        heart(own, "My Italo").performClick();
        form = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView name = form.getCustomView().findViewById(R.id.formName);
        assertEquals("My Italo", name.getText().toString());
        name.setText("My Italo Mix");
        form.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of("My Disco", "My Italo Mix"), stations(own, List.of("My Disco", "My Italo Mix")));
    }

    /** The heart (or, for an own station, the edit button) on the row of a station. */
    private static android.widget.ImageView heart(Activity list, String station) {
        android.view.ViewGroup rv = list.findViewById(R.id.rv);
        // The texts are read and discarded before the children are walked.
        Host.texts(rv);
        // Only the children currently attached to rv are searched.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (station.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row.findViewById(R.id.fav);
            }
        }
        // A missing row fails the test with the station's name in the message.
        throw new AssertionError("no row " + station);
    }
}
