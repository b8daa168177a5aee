/*
 * Tests the recordings screen for one station against real rows in the content provider and a real
 * file on disk. Setup records a three-byte file for station 1 and an empty one for station 2, then
 * opens the list for station 1 and waits for its single row. Each test works the rows and their
 * MaterialDialogs, then checks both the screen and the stored row. column() finds the setup
 * recording by its id, so id and file must be set before any test step runs.
 */
package me.obtalor.radio.full.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.RecordingListActivity;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.players.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: the recordings of a station, as the player footer's link opens them: play, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingListActivity list;
    /**
     * Row id of the station 1 recording made in setup; column() matches column 0 against it.
     */
    private long id;
    /**
     * That recording's file, from the path in column 5 of its row, read before the list opens.
     */
    private File file;

    @Before
    public void recordAndOpen() throws Exception {
        Host.sync();
        Recorder recorder = new Recorder(app, 1L);
        recorder.write(new byte[]{1, 2, 3}, 0, 3);
        recorder.stop();
        id = recorder.getCurrentId();
        file = new File(column(5));
        // A second recording, for station 2, with no bytes written; the rename test relies on its
        // file name matching station 1's apart from the station part.
        new Recorder(app, 2L).stop();
        list = Robolectric.buildActivity(RecordingListActivity.class,
                new Intent(app, RecordingListActivity.class).putExtra("id", 1L)).setup().get();
        // Only station 1's recording may show, so exactly one row shows the "id" extra keeps
        // station 2's recording out.
        assertTrue(Host.await(() -> rows().getChildCount() == 1, 10000));
    }

    @Test
    public void playRenameAndDelete() throws Exception {
        String name = column(1);
        Host.click(list.getWindow().getDecorView(), name);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // Clicking the title plays the file itself, so the intent's data is the file URI taken
        // from the row.
        assertEquals(Uri.fromFile(file), play.getData());

        edit(name, "Night Mix");
        File renamed = new File(file.getParentFile(), "Night Mix.mp3");
        assertFalse(file.exists());
        // Three bytes, as written in setup, shows the file was moved with its content intact.
        assertEquals(3, renamed.length());
        assertEquals("Night Mix", column(1));
        assertEquals(renamed.getAbsolutePath(), column(5));
        assertTrue(Host.await(() -> Host.texts(rows()).contains("Night Mix"), 10000));

        // The edit dialog's negative button leads to the delete confirmation that confirm()
        // answers.
        editDialog("Night Mix").getActionButton(DialogAction.NEGATIVE).performClick();
        confirm();
        assertFalse(renamed.exists());
        // count() asks for station 1 only, so zero means this row is gone; station 2's recording
        // is not counted.
        assertEquals(0, count());
        assertTrue(Host.await(() -> rows().getChildCount() == 0, 10000));
    }

    @Test
    public void renameToTheNameOfAnotherRecordingIsRefused() throws Exception {
        String own = column(1);
        // Station 2's recording name is station 1's with the station name swapped, so the rename
        // aims at a file that already exists.
        String other = own.replace("Italo Classics", "Radio Riviera");
        assertTrue(new File(file.getParentFile(), other + ".mp3").exists());
        edit(own, other);
        assertEquals(app.getString(me.obtalor.minimalradio.genre.italo_disco.R.string.error_file_already_exists),
                ShadowToast.getTextOfLatestToast());
        // After the refusal the file, its title and its stored path are all unchanged.
        assertTrue(file.exists());
        assertEquals(own, column(1));
        assertEquals(file.getAbsolutePath(), column(5));
    }

    @Test
    public void aJumpDownALongListShowsTheRowsThere() throws Exception {
        for (int take = 1; take <= 150; take++) {
            me.obtalor.radio.full.entitiy.RecordingBean bean = new me.obtalor.radio.full.entitiy.RecordingBean();
            bean.name = "Take " + take;
            bean.stationId = 1L;
            // Each take starts 1 s before the previous one and at least 61 s before setup's
            // recording, so newest first puts setup's recording at position 0 and take n at
            // position n; position 140 therefore shows "Take 140".
            bean.startTime = System.currentTimeMillis() - 60000 - take * 1000L; // older than the recording made before
            bean.endTime = bean.startTime + 500;
            bean.filePath = file.getAbsolutePath();
            nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app).put(nl.littlerobots.cupboard.tools.provider.UriHelper
                    .with(StationContentProvider.Companion.getAUTHORITY()).getUri(me.obtalor.radio.full.entitiy.RecordingBean.class), bean);
        }
        // The inserts go to the bean's own table URI, so the list's RECORDINGS URI is notified
        // once after all 150.
        app.getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGS(), null);
        // 151 is the 150 takes plus setup's recording.
        assertTrue(Host.await(() -> rows().getAdapter().getItemCount() == 151, 10000));
        RecyclerView rv = rows();
        rv.scrollToPosition(140);
        // scrollToPosition only requests a layout; findViewHolderForAdapterPosition returns null
        // for a position that was never laid out, so the lookup comes after this pass over the
        // views.
        Host.texts(list.getWindow().getDecorView());
        View row = rv.findViewHolderForAdapterPosition(140).itemView;
        assertEquals("Take 140", ((TextView) row.findViewById(R.id.recording_title)).getText().toString());
    }

    /**
     * The form field is filled before the positive button is pressed; idle lets the rename reach
     * the file and the provider before the caller checks them.
     */
    private void edit(String name, String newName) {
        MaterialDialog dialog = editDialog(name);
        ((TextView) dialog.getCustomView().findViewById(R.id.formName)).setText(newName);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Only rows attached to the RecyclerView are searched, so a title scrolled out of view ends in
     * AssertionError; the dialog the edit button opens is taken as the latest dialog.
     */
    private MaterialDialog editDialog(String name) {
        RecyclerView rv = rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.recording_title)).getText().toString())) {
                row.findViewById(R.id.edit).performClick();
                Host.idle();
                return (MaterialDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Asserts the latest dialog is the delete confirmation, not the edit dialog, before pressing
     * its positive button.
     */
    private static void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this recording?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Host.texts runs over the whole window before each lookup of the list.
     */
    private RecyclerView rows() {
        Host.texts(list.getWindow().getDecorView());
        return list.findViewById(R.id.rv);
    }

    /**
     * Scans the rows for setup's id in column 0 and returns the asked column, with 1 the title and
     * 5 the file path; returns null once the row is deleted.
     */
    private String column(int index) {
        try (Cursor c = query()) {
            while (c.moveToNext()) {
                if (c.getLong(0) == id) {
                    return c.getString(index);
                }
            }
        }
        return null;
    }

    private int count() {
        try (Cursor c = query()) {
            return c.getCount();
        }
    }

    /**
     * The selection is null and the provider gets two arguments; the second is the station id,
     * here station 1.
     */
    private Cursor query() {
        return app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"FALSE", "1"}, null);
    }
}
