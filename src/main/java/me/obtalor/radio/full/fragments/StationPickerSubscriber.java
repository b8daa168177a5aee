package me.obtalor.radio.full.fragments;

import android.app.FragmentManager;

import b.a.k;
import b.a.m;

import c.d.b.j_2;

import me.obtalor.radio.full.extract.SearchStationExtract;

/**
 * Runs on every subscription and opens a fresh dialog bound to that subscriber's emitter.
 */
final class StationPickerSubscriber implements m<SearchStationExtract> {
    final  FragmentManager fm;

    StationPickerSubscriber(FragmentManager fm) {
        this.fm = fm;
    }

    public final void subscribe(k<SearchStationExtract> emitter) {
        j_2.b(emitter, "emitter");
        (new StationPickerDialog()).showWithCallback(this.fm, emitter);
    }
}
