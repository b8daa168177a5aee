package me.obtalor.radio.full.fragments;

import android.os.Bundle;

import c.d.b.j_2;

import com.google.android.gms.analytics.h_2;

import me.obtalor.radio.full.FullApp;
import me.obtalor.ui.fragment.BaseFragment;

/**
 * Base fragment that supplies an analytics tracker to its subclasses.
 */
public class RadioFragment extends BaseFragment {

    public h_2 tracker;

    public final h_2 getTracker() {
        h_2 tracker = this.tracker;
        // An unset tracker is reported by name through j_2.b, which means getTracker must not be
        // called before onCreate.
        if (tracker == null) {
            j_2.b("tracker");
        }
        return tracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is only ready after onCreate.
        tracker = FullApp.Companion.getTracker(getContextsafe());
    }
}
