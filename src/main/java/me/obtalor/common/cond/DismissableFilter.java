package me.obtalor.common.cond;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A persisted "dismissed" flag under the given preference key.
 */
public class DismissableFilter implements ConditionalFilter {
    private final SharedPreferences prefs;
    private final String key;

    public DismissableFilter(Context context, String key) {
        // The default preferences are shared with the other filters, so the key must not clash
        // with theirs, such as "interval_start".
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
    }

    @Override
    public void onLaunch() {
        // A launch does not change the flag; only a dismiss sets it.
    }
}
