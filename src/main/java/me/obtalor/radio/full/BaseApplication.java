/*
 * Base Application whose subclasses supply the debug mode, ad choice, notification target, package
 * name and main class. onCreate uses these to set up logging, ads, the notification target and the
 * resource package. It starts a station sync when the last one is older than SYNC_INTERVAL,
 * records a feedback launch, and fills the static installed-app flags. Finally it stores a default
 * recording folder if none is set.
 */
package me.obtalor.radio.full;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import timber.log.Timber;

import me.obtalor.radio.full.fragments.RadioSettingFragment;
import me.obtalor.radio.full.fragments.SongListFragment;
import me.obtalor.radio.full.util.ResourceHelper;

public abstract class BaseApplication extends Application {

    public static boolean IS_AUTOMATOR = false;
    public static boolean SPOTIFY_INSTALLED = false;
    public static boolean YOUTUBE_INSTALLED = false;
    public static boolean PLAY_INSTALLED = false;
    /**
     * 3 * 60 * 60 * 1000 is 10,800,000 ms. onCreate lowers this to 20,000 ms in debug builds,
     * before sync() compares against it.
     */
    public static int SYNC_INTERVAL = 3 * 60 * 60 * 1000; //3h


    public abstract boolean isAutomator();

    public abstract boolean shouldShowAd();

    /**
     * When isAutomator() is true, all three flags are set to true without asking the package
     * manager.
     */
    private void fetchInstalledApps() {
        IS_AUTOMATOR = isAutomator();
        SPOTIFY_INSTALLED = IS_AUTOMATOR || isAppInstalled(this, SongListFragment.Companion.getPACKAGE_SPOTIFY());
        YOUTUBE_INSTALLED = IS_AUTOMATOR || isAppInstalled(this, SongListFragment.Companion.getPACKAGE_YOUTUBE());
        PLAY_INSTALLED = IS_AUTOMATOR || isAppInstalled(this, SongListFragment.Companion.getPACKAGE_PLAY());
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    public abstract boolean isDebug();

    @Override
    public void onCreate() {
        super.onCreate();
        // The debug branch runs first so the shorter interval and the DebugTree logger are in
        // place before sync() reads the interval.
        if (isDebug()) {
            BaseApplication.SYNC_INTERVAL = 20 * 1000;
            Timber.uprootAll();
            Timber.plant(new Timber.DebugTree());
        }

        AdWrapper.INSTANCE.init(this, shouldShowAd());
        MediaNotificationManager.Companion.setTarget(getTarget());
        ResourceHelper.INSTANCE.setPACKAGE(getPackage());

        sync();

        FeedbackWrapper.init(this).onLaunch();

        fetchInstalledApps();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A path is written only when none is stored, so a folder the user already chose is kept.
        // The default is the app's external music directory.
        if (prefs.getString(RadioSettingFragment.Companion.getKEY_RECORDING(), null) == null) {
            prefs.edit().putString(
                    RadioSettingFragment.Companion.getKEY_RECORDING(),
                    getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath())
                    .apply();
        }
    }

    public abstract Class getTarget();

    public abstract String getPackage();

    /**
     * lastSynced is 0 when "synced-v2" was never written, so the first launch always exceeds the
     * interval and starts a sync. For example, a last sync 4 hours ago is past the 3-hour
     * interval, so Syncer starts.
     */
    private void sync() {
        Long lastSynced = PreferenceManager.getDefaultSharedPreferences(this).getLong("synced-v2", 0L);
        if (System.currentTimeMillis() - lastSynced > BaseApplication.SYNC_INTERVAL) {
            Syncer.startSync(this);
        }
    }

    public abstract Class getMain();


}
