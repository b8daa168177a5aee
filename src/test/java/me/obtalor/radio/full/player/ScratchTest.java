package me.obtalor.radio.full.player;

import android.app.Application;
import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.MusicService;
import me.obtalor.radio.full.players.PlayerState;
import me.obtalor.radio.full.state.AppState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() throws Exception {
        ShadowLog.stream = System.out;
        timber.log.Timber.uprootAll();
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        Host.useCatalogue(Host.catalogue().getUrl());
        Host.audioDevice();
        Host.freshPlayerState();
        Host.runServices();
    }

    void play(long id) throws Exception {
        System.out.println("=== play " + id);
        MusicService.Companion.startTrack(app, id);
        Host.runServices();
        Host.await(() -> AppState.INSTANCE.getState() == PlayerState.PLAYING, 10000);
        System.out.println("=== state " + AppState.INSTANCE.getState());
        MusicService.Companion.stop(app);
        Host.runServices();
        Host.await(() -> AppState.INSTANCE.getState() == PlayerState.IDLE, 5000);
        System.out.println("=== state " + AppState.INSTANCE.getState());
    }

    @Test
    public void a() throws Exception { play(1); }

    @Test
    public void b() throws Exception { play(2); }
}
