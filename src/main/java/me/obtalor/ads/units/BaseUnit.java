/*
 * The shared base for ad units. It stores the unit id and the adapter consulted on each get, and
 * builds a fresh default request on every call. The type parameters name each subclass's result
 * and argument types.
 */
package me.obtalor.ads.units;

import com.google.android.gms.ads.AdRequest;

import me.obtalor.ads.adapters.AdAdapter;
import me.obtalor.ads.adapters.ShowAlwaysAdapter;

public abstract class BaseUnit<T, ARGS> {
    protected final String unitId;
    protected AdAdapter adapter;

    protected BaseUnit(String unitId) {
        this.unitId = unitId;
        // load default adapter
        this.adapter = new ShowAlwaysAdapter();
    }

    public AdAdapter getAdapter() {
        return adapter;
    }

    protected AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The new adapter affects only later get calls.
     */
    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }

}
