package me.obtalor.radio.full.fragments;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.analytics.Tracker;

import me.obtalor.radio.full.FullApp;
import me.obtalor.ui.fragment.BaseFragment;

/**
 * Base fragment that supplies an analytics tracker to its subclasses.
 */
public class RadioFragment extends BaseFragment {

    public Tracker tracker;

    public final Tracker getTracker() {
        Tracker tracker = this.tracker;
        // An unset tracker is reported by name through
        // Intrinsics.throwUninitializedPropertyAccessException, which means getTracker must not be
        // called before onCreate.
        if (tracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tracker");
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
