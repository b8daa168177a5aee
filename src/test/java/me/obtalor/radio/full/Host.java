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
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private Host() {
    }

    public static synchronized StreamServer stream() throws IOException {
        if (stream == null) {
            stream = new StreamServer(0, 1000, 2);
        }
        return stream;
    }

    public static synchronized CatalogueServer catalogue() throws IOException {
        if (catalogue == null) {
            catalogue = new CatalogueServer(0, stream().getUrl(), null);
        }
        return catalogue;
    }

    /** The app's "server" setting, pointed at the catalogue stand-in on this machine. */
    public static void useCatalogue(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server", url).commit();
    }

    /** Runs every service that the app has started, as Android would, until none is pending. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        idle();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            }
            idle();
        }
    }

    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : type.cast(controller.get());
    }

    /** Opens the activity that this one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
