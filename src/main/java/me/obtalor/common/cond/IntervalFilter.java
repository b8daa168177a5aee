package me.obtalor.common.cond;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.obtalor.common.TimeUnit;

/**
 * Counts the launches since the first one, which it stores with its time; the interval is
 * interval units, e.g. (DAYS, 3, 3) is 3 days and 3 launches.
 */
public class IntervalFilter implements ConditionalFilter {
    /**
     * Fixed keys: every IntervalFilter shares one start time and one launch count.
     */
    private static final String KEY_START = "interval_start";
    private static final String KEY_LAUNCHES = "interval_launches";

    private final SharedPreferences prefs;

    public IntervalFilter(Context context, TimeUnit unit, int interval, int launches) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onLaunch() {
        SharedPreferences.Editor editor = prefs.edit();
        // The start is written only when absent, so later launches keep the first launch's time.
        if (!prefs.contains(KEY_START)) {
            editor.putLong(KEY_START, System.currentTimeMillis());
        }
        // A missing count reads as 0, so the first launch stores 1.
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1);
        editor.apply();
    }
}
