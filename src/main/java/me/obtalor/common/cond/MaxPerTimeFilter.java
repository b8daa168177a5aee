package me.obtalor.common.cond;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.obtalor.common.TimeUnit;

/**
 * Counts events under the given preference key inside a window of amount units, e.g.
 * (DAYS, 2) is 2 days; the count starts again when the window has passed.
 */
public class MaxPerTimeFilter implements ConditionalFilter {
    private final SharedPreferences prefs;
    private final String key;
    private final long window;

    public MaxPerTimeFilter(Context context, String key, TimeUnit unit, int amount) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
        this.window = unit.toMillis(amount);
    }

    @Override
    public void onLaunch() {
        long now = System.currentTimeMillis();
        // A missing start reads as 0, so the first launch opens a new window; with (DAYS, 2) a
        // start older than 172800000 ms resets it.
        if (now - prefs.getLong(key + "_start", 0) > window) {
            // Start and count go in one edit, so they reset together.
            prefs.edit().putLong(key + "_start", now).putInt(key, 0).apply();
        }
    }
}
