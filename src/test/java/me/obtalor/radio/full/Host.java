package me.obtalor.radio.full;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.obtalor.standin.CatalogueServer;
import me.obtalor.standin.StreamServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays Android's part for the tests and the start class: runs the services that the app starts,
 * opens the activities that it starts, and points the app at the stand-in servers.
 */
public final class Host {

    private static CatalogueServer catalogue;
    private static StreamServer stream;
    /**
     * One controller per service class, kept across runServices calls so a running service gets
     * later starts as on a device. The map outlives a test, hence the application check below.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private Host() {
    }

    /**
     * Made once per JVM and shared by every test; synchronized so that concurrent first calls make
     * only one server.
     */
    public static synchronized StreamServer stream() throws IOException {
        if (stream == null) {
            stream = new StreamServer(0, 1000, 2);
        }
        return stream;
    }

    public static synchronized CatalogueServer catalogue() throws IOException {
        if (catalogue == null) {
            // The stream server is made first, because the catalogue is given its URL.
            catalogue = new CatalogueServer(0, stream().getUrl(), null);
        }
        return catalogue;
    }

    /** The app's "server" setting, pointed at the catalogue stand-in on this machine. */
    public static void useCatalogue(String url) {
        // commit writes synchronously, so the setting is stored before the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server", url).commit();
    }

    /** The app's start: the "server" setting pointed at the catalogue stand-in, and the sync it started run. */
    public static void sync() throws Exception {
        useCatalogue(catalogue().getUrl());
        runServices();
    }

    /** As {@link #sync()}, with the audio device stand-in and the player state of a new process. */
    public static void syncToPlay() throws Exception {
        // The setting, the audio device and the player state come before runServices, so the
        // services the app started see all three.
        useCatalogue(catalogue().getUrl());
        audioDevice();
        freshPlayerState();
        runServices();
    }

    /** Runs every service that the app has started, as Android would, until none is pending. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Idle first, so that starts posted on the main looper are issued before the queue is
        // read.
        idle();
        // A service that starts another while it runs is picked up in a later round; the loop ends
        // only when no start is pending.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // An IntentService handles its one intent and is then destroyed.
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                ServiceController<? extends Service> controller = services.get(type);
                // A controller from an earlier test belongs to another Application instance.
                if (controller != null && controller.get().getApplication() != app) {
                    controller = null; // left from an earlier test
                } else if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                    controller.destroy(); // Android ends a service that stopped itself; a new start makes a new one
                    controller = null;
                }
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                // flags 0 and startId 1 on every start, so a service that compares start ids sees
                // the same id each time.
                controller.withIntent(intent).startCommand(0, 1);
            }
            // Runs what the service posted before the next intent is read.
            idle();
        }
    }

    /**
     * null until runServices has built this service; an IntentService is never held here. The one
     * held may be from an earlier test.
     */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : type.cast(controller.get());
    }

    /** Opens the activity that this one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        // The activity's own starts come first, then starts made through the application context.
        // If there were none, the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process starts with no player, station or song: AppState's statics outlive a test. */
    public static void freshPlayerState() {
        me.obtalor.radio.full.state.AppState state = me.obtalor.radio.full.state.AppState.INSTANCE;
        state.setState(me.obtalor.radio.full.players.PlayerState.IDLE);
        state.setStation(me.obtalor.radio.full.util.Optional.Companion.empty());
        state.setTitle(me.obtalor.radio.full.util.Optional.Companion.empty());
        state.setInfo(me.obtalor.radio.full.util.Optional.Companion.empty());
        state.setSongId(me.obtalor.radio.full.util.Optional.Companion.empty());
        // The song title is cleared and its posts are delivered before the player view is rebuilt.
        state.getSongTitleViewChange().onNext(me.obtalor.radio.full.util.Optional.Companion.empty());
        idle();
        // Built from the fields just reset, so observers get an idle view with no station or song.
        state.getPlayerViewChange().onNext(new me.obtalor.radio.full.state.AppState.PlayerView(state.getState(), state.getStation(),
                state.getTitle(), me.obtalor.radio.full.util.Optional.Companion.empty(), state.getRecordingId(), state.isFav(), state.getSongFav()));
    }

    /**
     * Stops the player as the app does and waits until its last state has reached the main thread:
     * Robolectric drops what is posted there after a test, and AppState's chains would hang on it.
     */
    public static void stopPlayer() throws Exception {
        // The stop goes through the service as in the app; runServices delivers that intent.
        MusicService.Companion.stop(RuntimeEnvironment.getApplication());
        runServices();
        // Waits up to 10 s for IDLE to reach the player view.
        await(() -> me.obtalor.radio.full.state.AppState.INSTANCE.getPlayerViewChange().getValue().getState()
                == me.obtalor.radio.full.players.PlayerState.IDLE, 10000);
        // This condition never holds, so the call just runs the looper and the clock for 300 ms
        // more, until the last posts have landed.
        await(() -> false, 300);
    }

    /**
     * Runs the main looper and moves the clock on (the players' loopers wait for it) until the
     * condition holds or the time is up; says whether it held.
     */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        // The limit is wall time. At least one 20 ms round runs even when the condition already
        // holds, and false comes only after the limit.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lays the view out on a 1080x1920 screen and gives the texts of its visible TextViews, in order. */
    public static java.util.List<String> texts(android.view.View root) {
        // A fixed exact size, so width-dependent layouts such as the responsive grid come out the
        // same on every run.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Children are pushed in reverse, so pops yield them depth first in tree order.
        java.util.Deque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(root));
        while (!views.isEmpty()) {
            android.view.View view = views.pop();
            // An invisible or gone group is skipped with all its children; empty TextViews add
            // nothing.
            if (view.getVisibility() == android.view.View.VISIBLE && view instanceof android.view.ViewGroup) {
                for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    views.push(((android.view.ViewGroup) view).getChildAt(i));
                }
            } else if (view.getVisibility() == android.view.View.VISIBLE && view instanceof android.widget.TextView
                    && ((android.widget.TextView) view).getText().length() > 0) {
                texts.add(((android.widget.TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The texts of the list rows' title views, in order, once they are as expected (the looper runs meanwhile) or after 10 s. */
    public static java.util.List<String> titles(android.view.ViewGroup list, java.util.List<String> expected) throws InterruptedException {
        java.util.function.Supplier<java.util.List<String>> titles = () -> {
            // Laid out first, so the list has created its row views.
            texts(list);
            java.util.List<String> found = new java.util.ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView title = list.getChildAt(i).findViewById(R.id.title);
                if (title != null) {
                    found.add(title.getText().toString());
                }
            }
            return found;
        };
        // The await result is not checked; after 10 s the rows are returned as they are, for the
        // caller to assert.
        await(() -> titles.get().equals(expected), 10000);
        return titles.get();
    }

    /** Taps what a user taps to act on the visible text: the nearest view around it that listens for clicks. */
    public static void click(android.view.View root, String text) {
        // Laid out first, so list rows exist to be searched.
        texts(root);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText also matches text that only contains the string, so only exact matches
        // are kept, and the first in tree order is used.
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View view = found.stream().filter(v -> ((android.widget.TextView) v).getText().toString().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no " + text + " in " + texts(root)));
        // Climbs the parents until one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    /**
     * The device's audio part, which Robolectric lacks: an "audio/mpeg" decoder that gives silence.
     * Its output goes to the AudioTrack, which a test that plays shadows with {@link AudioOutput}.
     */
    public static void audioDevice() {
        android.media.MediaFormat format = new android.media.MediaFormat();
        format.setString(android.media.MediaFormat.KEY_MIME, "audio/mpeg");
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("standin.mp3.decoder").setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder
                        .CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("standin.mp3.decoder",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(16384, 2304, (in, out) -> { // one mono MP3 frame
                    in.position(in.limit());
                    while (out.hasRemaining()) {
                        out.put((byte) 0);
                    }
                }));
        // MediaCodecUtil caches decoder lookups; clearing the cache lets the decoder added here be
        // found even after an earlier lookup.
        com.google.android.exoplayer2.mediacodec.MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * The device's audio output, for @Config(shadows = Host.AudioOutput.class): it plays what was
     * written in real time while playing (Robolectric's own AudioTrack plays everything at once).
     */
    @org.robolectric.annotation.Implements(android.media.AudioTrack.class)
    public static class AudioOutput extends org.robolectric.shadows.ShadowAudioTrack {
        @org.robolectric.annotation.RealObject
        private android.media.AudioTrack track;
        private long frames;
        private long fromFrames;
        private long fromNanos;

        @Override
        @org.robolectric.annotation.Implementation
        protected int getPlaybackHeadPosition() {
            // super gives the frames written so far. The head reported here advances no faster
            // than the sample rate and never passes that count.
            long written = super.getPlaybackHeadPosition();
            long now = System.nanoTime();
            if (track.getPlayState() != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                // When not playing, the head holds still, and the next play starts a new timing
                // base from it.
                fromNanos = 0;
            } else if (fromNanos == 0) {
                fromNanos = now;
                fromFrames = frames;
            } else {
                // For example, at 44100 Hz, 0.5 s after play from frame 0 with 100000 frames
                // written, the head is 22050.
                frames = Math.min(written, fromFrames + (now - fromNanos) * track.getSampleRate() / 1_000_000_000L);
            }
            return (int) frames;
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void flush() {
            super.flush();
            // A flush drops the written data, so the head returns to 0.
            frames = 0;
            fromNanos = 0;
        }
    }

    /** Records a synced station for the given time on this thread, as RecordingService's job does. */
    public static void recordScheduled(long stationId, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        // The station must already be synced, since it is read by id from the content provider.
        me.obtalor.radio.full.entitiy.StationBean station = nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app).get(
                nl.littlerobots.cupboard.tools.provider.UriHelper.with(me.obtalor.radio.full.content.StationContentProvider.Companion.getAUTHORITY())
                        .getUri(me.obtalor.radio.full.entitiy.StationBean.class), new me.obtalor.radio.full.entitiy.StationBean(stationId));
        // The recording starts now and lasts millis. run() is called directly, so the job works on
        // the calling thread.
        new me.obtalor.radio.full.recorder.RecordingJob(new me.obtalor.radio.full.dto.RecordingScheduleDTO(0, true, stationId,
                org.joda.time.DateTime.now(), org.joda.time.Duration.millis(millis), new me.obtalor.radio.full.dto.RepeatInfo(
                        false, me.obtalor.radio.full.dto.RepeatMode.DAILY, null, new java.util.ArrayList<>())),
                station, app, () -> kotlin.Unit.INSTANCE).run();
    }
}
