/*
 * Before each test, plays station 1 until the provider holds at least three of its titles, stops,
 * and keeps them from PlaybackTest.songs, newest first. The first test opens SongListActivity for
 * station 1, checks its rows, registers two activities on the shadow package manager, and follows
 * the dialog of the newest song to the search intents it starts. The second test bookmarks the
 * second song and checks that MainActivity's songs tab lists only that one. TitleParse gives the
 * song and artist parts that rows, dialog and intent extras are compared with.
 */
package me.obtalor.radio.full.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MainActivity;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.SongListActivity;
import me.obtalor.radio.full.fragments.SongListFragment;
import me.obtalor.radio.full.fragments.player.TitleParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J16: the titles station 1 sent, kept as its songs, listed, bookmarked and searched for in other apps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AudioOutput.class)
public class SongsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stored titles of station 1, newest first, as PlaybackTest.songs returns them.
     */
    private List<String> songs;

    @Before
    public void playStation1UntilItSentThreeTitles() throws Exception {
        Host.syncToPlay();
        MusicService.Companion.startTrack(app, 1);
        Host.runServices();
        // Three titles can take a while to arrive from the stream, hence up to 60000 ms.
        assertTrue(Host.await(() -> PlaybackTest.songs(1).size() >= 3, 60000));
        // Stopping before the list is read means no new title can arrive during the test.
        Host.stopPlayer();
        songs = PlaybackTest.songs(1); // newest first
    }

    @Test
    public void stationSongsAreListedAndFindSendsTheSearchToTheChosenApp() throws Exception {
        Activity list = Robolectric.buildActivity(SongListActivity.class, new Intent(app, SongListActivity.class).putExtra("id", 1L)).setup().get();
        TitleParse newest = TitleParse.Companion.parse(songs.get(0));
        ViewGroup rows = list.findViewById(R.id.rv);
        // Polled because the list fills after the activity is set up.
        assertTrue(Host.await(() -> Host.texts(rows).contains(newest.getSong()), 10000));
        // One row for each stored song.
        assertEquals(songs.size(), rows.getChildCount());

        // a search app and Spotify on the device
        ComponentName search = new ComponentName("com.example.music", "com.example.music.Search");
        // This activity gets an intent filter for play-from-search with the default category, so
        // it can resolve an implicit search intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(search);
        IntentFilter filter = new IntentFilter(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(search, filter);
        // The second package is registered as an activity with no filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.spotify.music", "com.spotify.music.MainActivity"));
        // Calls the application's own fetchInstalledApps through reflection so it picks up the
        // activities just registered.
        ReflectionHelpers.callInstanceMethod(app, "fetchInstalledApps");

        // Clicks the row that shows the newest song's text, which opens its MaterialDialog.
        Host.click(rows, newest.getSong());
        View dialog = ((MaterialDialog) ShadowDialog.getLatestDialog()).getView();
        // The dialog shows the station name with the song and its artist.
        assertTrue(Host.texts(dialog).containsAll(List.of("Italo Classics", newest.getSong(), newest.getArtist())));
        dialog.findViewById(R.id.others).performClick();
        // Whichever context started the activity, started() returns the intent.
        Intent sent = started(list);
        assertEquals(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH, sent.getAction());
        // No component is set, so the search goes to whatever app resolves it.
        assertNull(sent.getComponent());
        // The query is the full stored title, while artist and title go in their own extras.
        assertEquals(songs.get(0), sent.getStringExtra(SearchManager.QUERY));
        assertEquals(newest.getArtist(), sent.getStringExtra(MediaStore.EXTRA_MEDIA_ARTIST));
        assertEquals(newest.getSong(), sent.getStringExtra(MediaStore.EXTRA_MEDIA_TITLE));

        assertEquals(View.GONE, dialog.findViewById(R.id.youtube).getVisibility());
        // This button targets the second registered package's activity by explicit component.
        dialog.findViewById(R.id.spotify).performClick();
        sent = started(list);
        assertEquals(new ComponentName("com.spotify.music", "com.spotify.music.MainActivity"), sent.getComponent());
        assertEquals(songs.get(0), sent.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void aBookmarkedSongIsTheOnlyOneOnTheSongsTab() throws Exception {
        Activity list = Robolectric.buildActivity(SongListActivity.class, new Intent(app, SongListActivity.class).putExtra("id", 1L)).setup().get();
        ViewGroup rows = list.findViewById(R.id.rv);
        // The second-newest song, matching row 1 of the newest-first list.
        String kept = TitleParse.Companion.parse(songs.get(1)).getSong();
        assertTrue(Host.await(() -> Host.texts(rows).contains(kept), 10000));
        View row = rows.getChildAt(1);
        row.findViewById(R.id.song_bookmark).performClick();
        // The content description "songfav - true" marks the row as bookmarked; child 1 is looked
        // up again on every poll.
        assertTrue(Host.await(() -> "songfav - true".contentEquals(rows.getChildAt(1).findViewById(R.id.song_bookmark).getContentDescription()), 10000));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the songs tab, which shows bookmarked songs.
        main.findViewById(R.id.action_song).performClick();
        Host.idle();
        ViewGroup favourites = null;
        // Takes the list view of the SongListFragment found; if several were present, the last one
        // would be used.
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof SongListFragment) {
                favourites = fragment.getView().findViewById(R.id.rv);
            }
        }
        // A final copy so the lambda below can capture it.
        ViewGroup shown = favourites;
        assertTrue(Host.await(() -> Host.texts(shown).contains(kept), 10000));
        // Only the bookmarked song is listed, although three or more are stored.
        assertEquals(1, shown.getChildCount());
    }

    private Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Falls back to the application when the activity's shadow has no started intent.
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }
}
