/*
 * Opens StationPickerDialog on a bare activity and subscribes to its result stream before the
 * dialog is looked up. Typing into the dialog's text field filters the station rows. Picking a row
 * must emit exactly one station and remove the dialog, while cancelling must end the stream with
 * AbortError.
 */
package me.obtalor.radio.full.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import io.reactivex.observers.TestObserver;

import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.extract.SearchStationExtract;
import me.obtalor.radio.full.fragments.StationPickerDialog;
import me.obtalor.radio.full.rx.AbortError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19's first step: the station picker the scheduler opens; typing filters, picking returns the station. */
@RunWith(RobolectricTestRunner.class)
public class StationPickerTest {

    /**
     * Records what the picker emits; subscribed in open before the dialog is looked up.
     */
    private TestObserver<SearchStationExtract> picked;
    private StationPickerDialog picker;

    @Before
    public void open() throws Exception {
        Host.sync();
        Activity scheduler = Robolectric.buildActivity(Activity.class).setup().get();
        picked = StationPickerDialog.Companion.pickStation(scheduler.getFragmentManager()).test();
        Host.idle();
        // Looked up by the tag "stationPicker" only after Host.idle has run.
        picker = (StationPickerDialog) scheduler.getFragmentManager().findFragmentByTag("stationPicker");
    }

    private List<String> typed(String text, List<String> expected) throws InterruptedException {
        // Sets the dialog's text field, then reads the titles of its list, passing the expected
        // titles along.
        picker.getAct().setText(text);
        return Host.titles((ViewGroup) picker.getRv(), expected);
    }

    @Test
    public void typingFiltersShortTextClearsAndPickingReturnsStation() throws Exception {
        assertEquals(List.of("Disco Palace"), typed("dis", List.of("Disco Palace")));
        // Two letters give no rows while three give matches, so text this short clears the list
        // instead of filtering it.
        assertEquals(List.of(), typed("di", List.of()));
        assertEquals(List.of("Radio Riviera"), typed("riv", List.of("Radio Riviera")));

        Host.click(picker.getRv(), "Radio Riviera");
        picked.assertValueCount(1);
        // Radio Riviera comes back with id 2.
        assertEquals(2L, picked.values().get(0).getId());
        assertEquals("Radio Riviera", picked.values().get(0).getName());
        Host.idle();
        // After the pick and Host.idle, the dialog is no longer added.
        assertFalse(picker.isAdded());
    }

    @Test
    public void cancelEndsWithAbort() {
        picker.getDialog().cancel();
        Host.idle();
        // Cancelling emits no station and ends the stream with AbortError.
        picked.assertError(AbortError.class);
    }
}
