/*
 * Robolectric tests of the settings screen. One test picks a subfolder of the recording folder in
 * the folder dialog and checks three things: the screen then shows that folder, "Open recording
 * folder" starts a view intent for it once a file manager is registered, and the next recording is
 * written there. The other test checks the toast shown when no activity takes that intent.
 */
package me.obtalor.radio.full.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: the settings' recording folder, chosen through the directory chooser, and "open folder". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opened as the cockpit menu's "setting" item opens it (a plain intent). */
    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void theChosenFolderIsOpenedAndIsWhereTheNextRecordingGoes() throws Exception {
        Host.sync();
        // The settings screen shows this preference's value as the folder; new File throws on a
        // null path, so the preference must be set after Host.sync().
        File music = new File(PreferenceManager.getDefaultSharedPreferences(app).getString("recordingpath", null));
        File mixes = new File(music, "mixes");
        // mkdirs returns false for a folder that already exists, so mixes must be new when the
        // test starts.
        assertTrue(mixes.mkdirs());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        assertTrue(Host.texts(root).contains(music.getAbsolutePath()));

        Host.click(root, "Recording folder");
        Host.idle();
        // The chooser lists ".." first and then the subfolders in name order, so item 1 is the
        // first subfolder, which must be mixes. The click reopens the dialog on that folder, and
        // OK below hands it to the settings.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // "..", then the subfolders
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(Host.texts(root).contains(mixes.getAbsolutePath()));

        // A made-up activity that takes ACTION_VIEW with type resource/folder, so the view intent
        // resolves; without it, as in the second test, a toast appears instead.
        ComponentName files = new ComponentName("org.example.files", "org.example.files.Browse");
        IntentFilter folders = new IntentFilter(Intent.ACTION_VIEW);
        folders.addCategory(Intent.CATEGORY_DEFAULT);
        folders.addDataType("resource/folder");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(files);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(files, folders);
        Host.click(root, "Open recording folder");
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data is the bare absolute path parsed as a Uri, with no file scheme.
        assertEquals(Uri.parse(mixes.getAbsolutePath()), view.getData());
        assertEquals("resource/folder", view.getType());

        // The recording follows the changed setting into mixes, giving exactly one non-empty file.
        Host.recordScheduled(1, 1000);
        assertEquals(1, mixes.list().length);
        assertTrue(mixes.listFiles()[0].length() > 0);
    }

    @Test
    public void withoutAFileManagerOpenFolderOnlySaysSo() throws Exception {
        SettingActivity settings = openSettings();
        Host.click(settings.getWindow().getDecorView(), "Open recording folder");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("No file manager found to open the folder", ShadowToast.getTextOfLatestToast());
    }
}
